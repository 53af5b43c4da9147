package com.meltavel.huizhixin.phone.bean;

/**
 * 通讯录选中的联系人(姓名,手机号), serialized as {"name","phone"} for the page.
 */
public class ContactInfo {
    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    private String name;
    private String phone;
}
