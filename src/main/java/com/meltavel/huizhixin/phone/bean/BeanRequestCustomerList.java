/*
 * Builds a customer-list request that can carry a name. setBiz signs it with the MD5 of the body's
 * JSON plus the login key from shared preferences.
 */
package com.meltavel.huizhixin.phone.bean;

import android.content.Context;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestCustomerList extends BeanRequestBase {

    public BeanRequestCustomerList(Object userIdOrContext) {
        super(userIdOrContext);
    }

    private Biz body;

    public void setBiz(Context context, Biz biz) {
        this.body = biz;
        super.setSignature(Utils.getMD5Str(JsonUtil.toJson(biz) + SharedUtil.getString(context, "loginMd5Key")));
    }


    public class Biz {
        private String name;

        /**
         * The no-argument form leaves name null, for a request without a name.
         */
        public Biz(){}
        
        public Biz(String name){
            this.name = name;
        }
    }
}
