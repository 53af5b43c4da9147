/*
 * Builds a request carrying a mobile number to check. setBiz stores the body and signs it with the
 * MD5 of its JSON followed by the timestamp, the channel type, the timestamp again and a constant
 * secret.
 */
package com.meltavel.huizhixin.phone.bean;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;

/**
 * com.meltavel.huizhixin.phone.bean.BeanRequestCheckPhoneNum
 */
public class BeanRequestCheckPhoneNum extends BeanRequestBase {

    public BeanRequestCheckPhoneNum(Object userIdOrContext) {
        super(userIdOrContext);
    }

    private Biz body;

    public void setBiz(Biz biz) {
        this.body = biz;
        super.setSignature(Utils.getMD5Str(JsonUtil.toJson(biz) + getTimeStamp() + getChannel_type() + getTimeStamp() + "YOUR_APP_SECRET"));
    }


    public class Biz {
        private String mobile;

        public Biz(String mobile){
            this.mobile = mobile;
        }
    }
}
