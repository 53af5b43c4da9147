/*
 * Holds a mobile number and a code, both set once by the constructor.
 */
package com.meltavel.huizhixin.phone.bean;

public class CheckCode {
    public CheckCode(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }

    private String mobile;
    private String code;
}
