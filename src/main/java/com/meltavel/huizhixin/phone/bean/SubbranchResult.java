/*
 * Holds one entry's id and dot_name for BeanResponseSubbranchList.
 */
package com.meltavel.huizhixin.phone.bean;

public class SubbranchResult {

    private long id;

    public long getId() {
        return id;
    }

    private String dot_name;

    public String getDot_name() {
        return dot_name;
    }
}
