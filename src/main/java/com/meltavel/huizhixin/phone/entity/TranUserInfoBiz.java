/*
 * Carries the identifiers passed to the H5 questionnaire. Each field is set through its own
 * setter, and the values are read back only as the query string that toString builds.
 */
package com.meltavel.huizhixin.phone.entity;

import java.io.Serializable;

/**
 * Description: 向H5问卷需要传递的参数
 */
public class TranUserInfoBiz implements Serializable {
    private long bankId;
    private long dotId;
    private long userId;
    /**
     * taskId, proId, researchApplyId and customerId start at -999, so any that are never set show
     * up as -999 in toString.
     */
    private long taskId = -999L;
    private long proId = -999L;
    private long researchApplyId = -999L;
    private String userPhone;
    private long customerId = -999L;
    private long loginRoleId;

    public void setBankId(long bankId) {
        this.bankId = bankId;
    }

    public void setDotId(long dotId) {
        this.dotId = dotId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setProId(long proId) {
        this.proId = proId;
    }

    public void setResearchApplyId(long researchApplyId) {
        this.researchApplyId = researchApplyId;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setLoginRoleId(long loginRoleId) {
        this.loginRoleId = loginRoleId;
    }

    @Override
    public String toString() {
        // Joins key=value pairs with & and no leading ?; dotId is included here, for example
        // userId=3&bankId=1&dotId=2&taskId=-999 and so on.
        return "userId=" + userId +
                "&bankId=" + bankId +
                "&dotId=" + dotId +
                "&taskId=" + taskId +
                "&proId=" + proId +
                "&researchApplyId=" + researchApplyId +
                "&userPhone=" + userPhone +
                "&customerId=" + customerId +
                "&loginRoleId=" + loginRoleId;
    }
}
