/*
 * Models the reply to sending a check code; Biz holds only a token string, which is null when
 * absent.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanResponseSendCheckCode extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz {

        private String token;
        public String getToken(){
            return token;
        }

    }
}
