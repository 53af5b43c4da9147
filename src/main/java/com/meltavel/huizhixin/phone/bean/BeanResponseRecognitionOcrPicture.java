/*
 * Carries a recognition reply derived from BeanResponseBase2. getBody returns a Biz of
 * identity-document text fields such as address, birth date, issue and expiry dates, issuing
 * authority and a front flag.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanResponseRecognitionOcrPicture extends BeanResponseBase2 {

    private Biz body;
    public Biz getBody(){
        return body;
    }
    public class Biz {

        private String addr;
        private  int age;
        private  String birth;
        private  String dateOfissue;
        private  String expiryDate;
        private  String issuingAuthority;
        private  boolean front;
        private  String nation;
        private  String note;
        private  String sex;
        private  String trueName;
        private  String number;
        private  String channelName;
    }
}
