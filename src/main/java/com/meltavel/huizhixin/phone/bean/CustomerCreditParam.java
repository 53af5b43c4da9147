/*
 * Carries a customer's id, name, phone, sex code, age, job text and creation time. One constructor
 * sets them all, and getters read them back. The class is Serializable and has no setters.
 */
package com.meltavel.huizhixin.phone.bean;

import java.io.Serializable;

public class CustomerCreditParam implements Serializable {

    public CustomerCreditParam(long customerId, String customerName, String customPhoneNum, int sex, int age, String jobText, String createTime) {
        this.customerId = customerId;
        this.customerName = customerName;
        this.customPhoneNum = customPhoneNum;
        this.sex = sex;
        this.age = age;
        this.jobText = jobText;
        this.createTime = createTime;
    }

    private long customerId;
    public long getCustomerId(){
        return customerId;
    }

    private String customerName;
    public String getCustomerName(){
        return customerName;
    }

    private String customPhoneNum;
    public String getCustomPhoneNum(){
        return customPhoneNum;
    }

    private int age;
    public int getAge(){
        return age;
    }

    private String jobText;
    public String getJobText(){
        return jobText;
    }

    private String createTime;
    public String getCreateTime(){
        return createTime;
    }

    private int sex;

    /**
     * Returns a label, not the stored int: 0 gives 女, 1 gives 男, and anything else, such as 2,
     * gives 未知.
     */
    public String getSex() {
        return 0 == sex ? "女" : 1 == sex ? "男" : "未知";
    }
}
