/*
 * Sets a new password after a forgotten one, using the phone number and reset token passed in
 * through the intent extras named by the two constants. The screen inflates its layout beneath a
 * title bar with a back button. The reset button runs annotation validation on both password
 * fields. When both pass and match, a reset request is posted under code 3. A "0000" reply shows a
 * success hint and goes back to the previous screen, while other replies show the server's
 * message.
 */
package com.meltavel.huizhixin.phone.activity;

import com.meltavel.huizhixin.phone.config.DefaultConfig;
import android.os.Bundle;
import android.view.View;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.britevo.library.utils.ButtonUtil;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenCommonTopTitleView;
import com.meltavel.huizhixin.library.view.StephenBottomLineEditText;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.bean.BeanRequestResetPassword;
import com.meltavel.huizhixin.phone.bean.BeanResponseBase;

import java.util.List;

/**
 * <p>
 *     忘记密码的前提下,重置密码
 * </p>
 */

public class LoginResetPasswordActivity extends BaseLocalActivity {

    /**
     * Intent extra keys that the launching screen must fill; a missing extra is sent as null.
     */
    public static final String ParamResetPhoneNum = "resetPhoneNum";
    public static final String ParamResetToken = "resetToken";

    /**
     * Each password must be 6 to 12 characters long; newPswE is validated first, then confirmPswE.
     */
    @NotEmpty(message = "新密码不能为空")
    @Length(min = 6,max = 12,message = "新密码长度范围是6-12位")
    @Order(1)
    private StephenBottomLineEditText newPswE;

    @NotEmpty(message = "确认密码不能为空")
    @Length(min = 6,max = 12,message = "确认密码长度范围是6-12位")
    @Order(2)
    private StephenBottomLineEditText confirmPswE;

    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainInitMethod(this);
    }

    @Override
    protected void initializeFunction() {
        StephenCommonTopTitleView titleView = new StephenCommonTopTitleView(this);
        titleView.setTitleLeftIcon(R.drawable.btn_back_selector);
        titleView.setTitleCenterText("重置密码");
        // The title view injects the layout itself, so this activity calls no setContentView. The
        // field lookups below need that injection to have happened first.
        titleView.injectCommTitleViewToAllViewWithActivity(R.layout.activity_login_reset_password);
        setCommLeftBackBtnClickResponse(titleView);
        newPswE = (StephenBottomLineEditText) findUiViewToInstantiation(R.id.newPswE);
        confirmPswE = (StephenBottomLineEditText) findUiViewToInstantiation(R.id.confirmPswE);
        // Only the reset button gets a click listener, and onClick handles only that id.
        setUiViewClickListener(R.id.resetPwdBtn);

        validator = new Validator(this);
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                // Equality is checked only after both fields pass their length rules. For example,
                // "abc123" and "abc124" both pass validation but are rejected here with a hint.
                if(newPswE.getText().toString().equals(confirmPswE.getText().toString())) {
                    // 重置密码
                    BeanRequestResetPassword requestResetPswWithCheckCode = new BeanRequestResetPassword(
                            getIntent() != null ? getIntent().getStringExtra(ParamResetPhoneNum) : null);
                    // The phone extra is read twice: once for the outer request and once inside
                    // Biz, which also carries the new password and the token.
                    requestResetPswWithCheckCode.setBiz(requestResetPswWithCheckCode.new Biz(
                            newPswE.getText().toString(),
                            getIntent() != null ? getIntent().getStringExtra(ParamResetPhoneNum) : null,
                            getIntent() != null ? getIntent().getStringExtra(ParamResetToken) : null));
                    // Code 3 matches the only case handled in requestWebServerSuccess.
                    sendHttpRequestToWebServerForType(LoginResetPasswordActivity.this, 3,
                            DefaultConfig.getWebApiDomainPrefix() + "/psd/resetPassword.do",
                            "POST",
                            JsonUtil.toJson(requestResetPswWithCheckCode),
                            true
                    );

                }
                else
                {
                    Utils.showShortTimeHintInfo(LoginResetPasswordActivity.this,"抱歉,新密码两次不一致,请确认!");
                }
            }

            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                // Stops after the first error from either password field, so at most one toast
                // appears per attempt.
                for (ValidationError error : errors) {
                    boolean isCheck = true;
                    //获得验证失败的View
                    View failedView = error.getView();
                    //获得失败的信息
                    switch (failedView.getId()) {
                        case R.id.newPswE:
                        case R.id.confirmPswE:
                            Utils.showShortTimeHintInfo(LoginResetPasswordActivity.this, error.getCollatedErrorMessage(LoginResetPasswordActivity.this));
                            break;
                        default:
                            isCheck = false;
                            break;
                    }

                    if(isCheck) break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Taps flagged as repeats by checkRepeat are ignored before validation starts.
        if(ButtonUtil.checkRepeat(v.getId())) return;

        switch (v.getId())
        {
            case R.id.resetPwdBtn:
                // 重置密码
                validator.validate();
                break;
        }
    }

    @Override
    protected void requestWebServerSuccess(int requestWebCode, String resultStr) {
        super.requestWebServerSuccess(requestWebCode, resultStr);

        switch (requestWebCode)
        {
            case 3:
                BeanResponseBase revResetPasswordBase = JsonUtil.fromJson(resultStr,BeanResponseBase.class);
                if(revResetPasswordBase != null)
                {
                    if("0000".equals(revResetPasswordBase.getStatusCode()))
                    {
                        Utils.showLongTimeHintInfo(this,"恭喜,重置密码成功!");
                        // Leaves right after a successful reset and goes back to the previous
                        // screen.
                        backToPrevActivity();
                    }
                    else
                    {
                        Utils.showHintInfoDialog(this,revResetPasswordBase.getStatusMessage());
                    }
                }
                else
                {
                    // A reply that can't be parsed shows the generic network error hint, and the
                    // screen stays open for another try.
                    Utils.showShortTimeHintInfo(this,getString(R.string.NetworkLoadDataErrorStr));
                }
                break;
        }
    }
}
