/*
 * Builds a customer-credit request for one record id. setBiz stores the body and signs the MD5 of
 * its JSON joined with the login key read from shared preferences, so the signature matches only
 * that body.
 */
package com.meltavel.huizhixin.phone.bean;

import android.content.Context;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestCustomerCredit extends BeanRequestBase {

    public BeanRequestCustomerCredit(Object userIdOrContext) {
        super(userIdOrContext);
    }

    private Biz body;

    public void setBiz(Context context, Biz biz) {
        this.body = biz;
        super.setSignature(Utils.getMD5Str(JsonUtil.toJson(biz) + SharedUtil.getString(context, "loginMd5Key")));
    }


    public class Biz {
        private long id;

        public Biz(long id){
            this.id = id;
        }
    }
}
