/*
 * Builds a login request whose signature, set by setBiz, is the MD5 of the body's JSON, the
 * timestamp, the channel type, the timestamp again and a constant secret, using no stored key.
 */
package com.meltavel.huizhixin.phone.bean;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestLoginBase extends BeanRequestBase {

    public BeanRequestLoginBase(Object userIdOrContext) {
        super(userIdOrContext);
    }

    private Biz body;

    public void setBiz(Biz biz) {
        this.body = biz;
        super.setSignature(Utils.getMD5Str(JsonUtil.toJson(biz) + getTimeStamp() + getChannel_type() + getTimeStamp() + "YOUR_APP_SECRET"));
    }


    public class Biz {
        private String mobile;//用户名
        private String pwdSummary;//密码

        /**
         * Takes mobile from index 0 and pwdSummary from index 1 unchanged; an array with fewer
         * than two elements throws.
         */
        public Biz(String[] loginInfoAry){
            this.mobile = loginInfoAry[0];
            this.pwdSummary = loginInfoAry[1];
        }

        public Biz(String login_name, String password){
            this.mobile = login_name;
            // The password is hashed twice: the MD5 of its MD5 string.
            this.pwdSummary = Utils.getMD5Str(Utils.getMD5Str(password));
        }
    }
}
