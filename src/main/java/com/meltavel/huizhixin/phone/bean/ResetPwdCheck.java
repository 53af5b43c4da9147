/*
 * Holds a mobile number, a check code and an SMS type, all set once by the constructor.
 */
package com.meltavel.huizhixin.phone.bean;

public class ResetPwdCheck {
    public ResetPwdCheck(String mobile, String code, int smsType){
        this.mobile = mobile;
        this.code = code;
        this.smsType = smsType;
    }
    private String mobile;
    private String code;
    private int smsType;
}
