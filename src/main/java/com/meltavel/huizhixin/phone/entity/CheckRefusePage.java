/*
 * Holds taskId, proId, researchApplyId and resQuesPath as strings, read through getters only; the
 * class declares no setter or constructor that fills them.
 */
package com.meltavel.huizhixin.phone.entity;

public class CheckRefusePage {
    private String taskId;
    private String proId;
    private String researchApplyId;
    private String resQuesPath;

    public String getTaskId() {
        return taskId;
    }

    public String getProId() {
        return proId;
    }

    public String getResearchApplyId() {
        return researchApplyId;
    }

    public String getResQuesPath() {
        return resQuesPath;
    }
}
