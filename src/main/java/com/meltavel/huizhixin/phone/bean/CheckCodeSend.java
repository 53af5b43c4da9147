/*
 * Holds a mobile number and an SMS type. The constructor accepts any int, not only the two
 * constants.
 */
package com.meltavel.huizhixin.phone.bean;

public class CheckCodeSend {
    public static final int ForgetPwdType = 0;
    public static final int IllegalLogin = 1;
    public CheckCodeSend(String mobile, int smsType){
        this.mobile = mobile;
        this.smsType = smsType;
    }
    private String mobile;
    private int smsType;
}
