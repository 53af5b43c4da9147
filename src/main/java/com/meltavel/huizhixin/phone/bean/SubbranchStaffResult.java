/*
 * Holds one staff member's id, mobile, dot name, position, role id and user name for
 * BeanResponseSubbranchStaffList.
 */
package com.meltavel.huizhixin.phone.bean;

public class SubbranchStaffResult {

    private long id;

    public long getId() {
        return id;
    }

    private String mobile;

    public String getMobile(){
        return mobile;
    }

    private String dot_name;

    public String getDot_name() {
        return dot_name;
    }

    private String position;

    public String getPosition(){
        return position;
    }

    /**
     * role_id is a primitive long, so it reads 0 when unset.
     */
    private long role_id;

    public long getRole_id() {
        return role_id;
    }

    private String user_name;

    public String getUser_name() {
        return user_name;
    }


}
