/*
 * Models a customer record built from an int id. Setters then fill the id card, job, mobile, name
 * and sex, while age, cTime, jobText and canStransferFlag have only getters and keep their
 * defaults unless set elsewhere.
 */
package com.meltavel.huizhixin.phone.bean;

import java.io.Serializable;

public class CustomerInfo implements Serializable {

    private long id;

    /**
     * Takes an int and widens it into the long field, so ids above Integer.MAX_VALUE cannot be set
     * here or through the constructor.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getId() {
        return id;
    }

    private String idCard;

    public String getIdCard() {
        return idCard;
    }

    private int job;

    public int getJob() {
        return job;
    }

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    private String name;

    public String getName() {
        return name;
    }

    private int age;

    public int getAge() {
        return age;
    }

    private int canStransferFlag;

    public int getCanStransferFlag() {
        return canStransferFlag;
    }

    private String cTime;

    public String getcTime() {
        return cTime;
    }

    private String jobText;

    public String getJobText() {
        return jobText;
    }

    private int sex;

    public int getSex() {
        return sex;
    }

    /**
     * Three-way label for the sex code: 0 gives 女, 1 gives 男 and anything else gives 未知, while
     * getSex returns the raw int.
     */
    public String getSexShow() {
        return 0 == sex ? "女" : 1 == sex ? "男" : "未知";
    }

    public CustomerInfo(int id) {
        this.id = id;
    }
}
