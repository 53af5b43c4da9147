/*
 * One list entry with a name, creation date and submitted flag, or a last entry built from the
 * name-only constructor and marked by isLast.
 */
package com.meltavel.huizhixin.phone.entity;

public class CustomerCreditInfo {
    private String name;
    private String createDate;
    private boolean state;
    private boolean isLast;

    public CustomerCreditInfo(String name, String createDate, boolean state) {
        this.name = name;
        this.createDate = createDate;
        this.state = state;
        this.isLast = false;
    }

    /**
     * Name-only entries set isLast to true and leave createDate null and state false.
     */
    public CustomerCreditInfo(String name) {
        this.name = name;
        this.isLast = true;
    }

    public String getName() {
        return name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public boolean isState() {
        return state;
    }

    public String getState() {
        // Maps state to a display label: true gives 已提交 (submitted), false gives 未提交 (not
        // submitted).
        return isState() ? "已提交" : "未提交";
    }

    public boolean isLast() {
        return isLast;
    }
}
