/*
 * Request data for adding a customer, filled only through setters.
 */
package com.meltavel.huizhixin.phone.bean;

// Fields left unset stay null and are not sent
public class CustomerInfoAdd {
    private Long id;
    private String name;
    private String idCard;
    private String mobile;
    private Integer age;
    private Integer sex;
    private Long trade;
    private String job;
    private String remark;

    /**
     * The primitive parameters are boxed into wrapper fields, so a value that was set, even 0,
     * differs from one never set (null).
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTrade(long trade) {
        this.trade = trade;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
