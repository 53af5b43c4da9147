/*
 * Models one credit application entry with ids, product name, state, version and creation time.
 * The two constructors set the isFirst and isWrite flags differently.
 */
package com.meltavel.huizhixin.phone.bean;

public class CustomerCredit {

    private long id;
    public long getId(){
        return id;
    }

    private String userName;
    public String getUserName(){
        return userName;
    }

    private String proName;
    public String getProName() {
        return proName;
    }

    private long taskId;
    public long getTaskId(){
        return taskId;
    }

    private long proId;
    public long getProId(){
        return proId;
    }

    private int state;
    public int getState(){
        return state;
    }


    private int version;
    public int getVersion(){
        return version;
    }

    private boolean isFirst = false;
    public boolean isFirst(){
        return isFirst;
    }

    private  boolean isWrite = false;
    public boolean isWrite(){
        return isWrite;
    }

    private String cTime;
    public String getcTime(){
        return cTime;
    }

    /**
     * Sets isFirst to true and leaves every id, state and version at 0, with userName and cTime
     * null.
     */
    public CustomerCredit(String proName, boolean isWrite) {
        this.isFirst = true;
        this.proName = proName;
        this.isWrite = isWrite;
    }

    /**
     * Sets both flags to false; every other field keeps its Java default.
     */
    public CustomerCredit() {
        this.isFirst = false;
        this.isWrite = false;
    }
}
