/*
 * Builds a signed request for the child products of a parent, identified by its id. The caller
 * creates the request and must then call setBiz, which stores the body and computes its signature.
 */
package com.meltavel.huizhixin.phone.entity;

import android.content.Context;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.phone.bean.BeanRequestBase;

public class BeanRequestProductChild extends BeanRequestBase {
    private Biz body;
    public BeanRequestProductChild(Object userIdOrContext) {
        super(userIdOrContext);
    }
    public void setBiz(Context context, Biz biz){
        this.body = biz;
        // Signature is the MD5 of the body's JSON followed by the string saved under
        // "loginMd5Key". Calling setBiz again replaces both the body and the signature, so they
        // always match.
        setSignature(Utils.getMD5Str(JsonUtil.toJson(biz)+SharedUtil.getString(context, "loginMd5Key")));
    }
    public class Biz{
        private long parentId;
        public Biz(long parentId){
            this.parentId = parentId;
        }
    }
}
