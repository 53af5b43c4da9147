/*
 * Holds the parameters for the H5 questionnaire and turns them into its address.
 */
package com.meltavel.huizhixin.phone.entity;

/**
 * Description: 进入H5问卷网址且需要传递参数
 */
public class GoSurveyPage {
    private String userId;
    private String bankId;
    private String taskId;
    private String proId;
    private String researchApplyId;
    private String resQuesPath;
    private String isFinish;
    private String userPhone;
    private String customerId;
    private long loginRoleId;

    @Override
    public String toString() {
        // Appends ?userId= and eight more &key=value pairs to resQuesPath, each value as it
        // stands, so a null field reads null; for example, path p and userId 5 start as
        // p?userId=5&bankId=.
        return resQuesPath + "?userId=" + userId +
                "&bankId=" + bankId +
                "&taskId=" + taskId +
                "&proId=" + proId +
                "&researchApplyId=" + researchApplyId +
                "&isFinish=" + isFinish +
                "&userPhone=" + userPhone +
                "&customerId=" + customerId +
                "&loginRoleId=" + loginRoleId;
    }
}
