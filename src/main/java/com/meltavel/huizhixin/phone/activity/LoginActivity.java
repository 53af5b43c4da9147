/*
 * Login screen with phone and password fields plus a check-code row that starts hidden. Pressing
 * the login button runs annotation-driven validation of the three inputs. On success a login
 * request is posted under code 0, and a "0000" reply with a body saves the auto-login choice and
 * user info before MainActivity replaces this screen. The send-code button posts code 1; on
 * success it starts a 60 second countdown, and the countdown's start, tick and cancel hooks
 * disable, relabel and restore the button. The auto-login flag is read from and written to shared
 * preferences under "isAutoLoginUser".
 */
package com.meltavel.huizhixin.phone.activity;

import com.meltavel.huizhixin.phone.config.DefaultConfig;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.britevo.library.tool.StephenEditTextWatcher;
import com.britevo.library.utils.ButtonUtil;
import com.britevo.library.utils.DateUtil;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenCheckBoxView;
import com.meltavel.huizhixin.library.view.StephenBottomLineEditText;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.bean.BeanRequestLoginBase;
import com.meltavel.huizhixin.phone.bean.BeanRequestSendCheckCode;
import com.meltavel.huizhixin.phone.bean.BeanResponseBase;
import com.meltavel.huizhixin.phone.bean.BeanResponseLoginBase;
import com.meltavel.huizhixin.phone.bean.CheckCodeSend;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

import java.util.List;

/**
 * <p>
 *     登录页面
 * </p>
 */

public class LoginActivity extends BaseLocalActivity {

    @NotEmpty(message = "手机号不能为空")
    @Order(1)
    private StephenBottomLineEditText phoneNumE;

    /**
     * The password must be 6 to 12 characters long; for example, 5 characters fails with the
     * length message.
     */
    @NotEmpty(message = "密码不能为空")
    @Length(min = 6,max = 12,message = "密码长度范围是6-12位")
    @Order(2)
    private StephenBottomLineEditText passwordE;

    @NotEmpty(message = "验证码不能为空")
    @Order(3)
    private StephenBottomLineEditText checkCodeE;

    private ImageView logoIV;
    private Button sendCheckCodeBtn;
    /**
     * Tracks whether the check-code row is shown. It starts false, so that row is hidden at
     * startup.
     */
    private boolean checkCodeState = false;

    private FrameLayout inputCheckCodeFy;
    private StephenCheckBoxView autoLoginCBV;
    /**
     * Defaults to true, then is overwritten from preferences in initializeFunction.
     */
    private boolean isAutoLogin = true;
    private TextView forgetPwdT;
    private Button loginBtn;
    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before mainInitMethod, so the view lookups in initializeFunction find
        // their ids.
        setContentView(R.layout.activity_login);
        mainInitMethod(this);
    }


    @Override
    protected void initializeFunction() {
        phoneNumE = (StephenBottomLineEditText) findUiViewToInstantiation(R.id.phoneNumE);
        passwordE = (StephenBottomLineEditText) findUiViewToInstantiation(R.id.passwordE);
        checkCodeE = (StephenBottomLineEditText) findUiViewToInstantiation(R.id.checkCodeE);
        logoIV = (ImageView) findUiViewToInstantiation(R.id.logoIV);
        sendCheckCodeBtn = (Button) findUiViewToInstantiation(R.id.sendCheckCodeBtn);
        inputCheckCodeFy = (FrameLayout) findUiViewToInstantiation(R.id.inputCheckCodeFy);
        autoLoginCBV = (StephenCheckBoxView) findUiViewToInstantiation(R.id.autoLoginCBV);
        forgetPwdT = (TextView) findUiViewToInstantiation(R.id.forgetPwdT);
        loginBtn = (Button) findUiViewToInstantiation(R.id.loginBtn);

        // The auto-login label shares the checkbox's click handling, so tapping either one toggles
        // the same flag.
        setUiViewClickListener(sendCheckCodeBtn,forgetPwdT,loginBtn,autoLoginCBV,findUiViewToInstantiation(R.id.autoLoginT));

        switchLoginCheckCodeView(checkCodeState);

        forgetPwdT.setText(Html.fromHtml("<u>忘记密码?</u>"));

        // A missing preference defaults to true, so on first launch auto-login is selected.
        isAutoLogin = SharedUtil.getBoolean(this,"isAutoLoginUser", true);
        autoLoginCBV.setCurSelected(isAutoLogin);

        // 添加监听对象
        new StephenEditTextWatcher(loginBtn,true,phoneNumE,passwordE).
                addTextWatcherForAll();

        validator = new Validator(this);
        // In IMMEDIATE mode the validator stops at the first failing rule, so onValidationFailed
        // normally receives a single error.
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                // 校验成功
                // 发送登录请求交易
                BeanRequestLoginBase requestLoginBase = new BeanRequestLoginBase(phoneNumE.getText().toString().trim());
                // Biz is an inner class, so it is created through the outer request instance. The
                // phone is trimmed, but the password is sent exactly as typed, spaces included.
                requestLoginBase.setBiz(requestLoginBase.new Biz(
                        phoneNumE.getText().toString().trim(),
                        passwordE.getText().toString()));

                // Code 0 routes the reply to the login branch of requestWebServerSuccess.
                sendHttpRequestToWebServerForType(LoginActivity.this, 0,
                        DefaultConfig.getWebApiDomainPrefix() + "/login.do",
                        "POST",
                        JsonUtil.toJson(requestLoginBase),
                        true
                );
            }

            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                // Shows the message of the first error tied to one of the three inputs and then
                // stops. Errors on other views are passed over without a toast.
                for (ValidationError error : errors) {
                    boolean isCheck = true;
                    //获得验证失败的View
                    View failedView = error.getView();
                    //获得失败的信息
                    switch (failedView.getId()) {
                        case R.id.phoneNumE:
                        case R.id.passwordE:
                        case R.id.checkCodeE:
                            Utils.showShortTimeHintInfo(LoginActivity.this, error.getCollatedErrorMessage(LoginActivity.this));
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
    protected void countDownTimerStart() {
        super.countDownTimerStart();

        // Stays disabled for the whole countdown, so a new code can't be requested until the
        // countdown is cancelled.
        sendCheckCodeBtn.setEnabled(false);
    }

    @Override
    protected void countDownTimerTick(long millisUntilFinished) {
        super.countDownTimerTick(millisUntilFinished);
        // Shows the remaining time as minutes and seconds; for example, 45000 ms left becomes
        // "00:45".
        sendCheckCodeBtn.setText(DateUtil.millisToDate(millisUntilFinished,"mm:ss"));
    }

    @Override
    protected void countDownTimerCancel() {
        super.countDownTimerCancel();

        sendCheckCodeBtn.setEnabled(true);
        // Restores the button's normal label in place of the countdown text.
        sendCheckCodeBtn.setText(R.string.verify_code_text);
    }

    /**
     * Records the state and sets the send-code button and the code input row to VISIBLE or GONE
     * together.
     */
    private void switchLoginCheckCodeView(boolean isShow)
    {
        checkCodeState = isShow;

        if(checkCodeState)
        {
            sendCheckCodeBtn.setVisibility(View.VISIBLE);
            inputCheckCodeFy.setVisibility(View.VISIBLE);
        }
        else
        {
            sendCheckCodeBtn.setVisibility(View.GONE);
            inputCheckCodeFy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Returns early when checkRepeat flags this id as a repeated click.
        if(ButtonUtil.checkRepeat(v.getId())) return;

        switch (v.getId())
        {
            case R.id.sendCheckCodeBtn:
                BeanRequestSendCheckCode requestSendCheckCode;
                // Without a phone number no request is sent; a hint asks for one instead.
                if(!TextUtils.isEmpty(phoneNumE.getText().toString()))
                {
                    // 发送验证码
                    requestSendCheckCode = new BeanRequestSendCheckCode(phoneNumE.getText().toString().trim());
                    requestSendCheckCode.setBiz(requestSendCheckCode.new Biz(new CheckCodeSend(phoneNumE.getText().toString().trim(),1)));
                    // Code 1 routes the reply to the check-code branch of requestWebServerSuccess.
                    sendHttpRequestToWebServerForType(this, 1,
                            DefaultConfig.getWebApiDomainPrefix() + "/sendLoginMessageCode.do",
                            "POST",
                            JsonUtil.toJson(requestSendCheckCode),
                            true
                    );
                }
                else
                {
                    Utils.showShortTimeHintInfo(curActivity,"请先输入手机号!");
                }
                break;
            case R.id.autoLoginCBV:
            case R.id.autoLoginT:
                // Flips the flag, saves it at once and redraws the checkbox to match.
                isAutoLogin = !isAutoLogin;
                SharedUtil.putBoolean(curActivity,"isAutoLoginUser",isAutoLogin);
                autoLoginCBV.setCurSelected(isAutoLogin);
                break;
            case R.id.forgetPwdT:
                Utils.startActivityNoFinish(this,LoginResetPwdCheckActivity.class);
                break;
            case R.id.loginBtn:
                // Nothing is sent here directly. validate triggers the listener, which posts the
                // login only when every field passes.
                validator.validate();
                break;
        }
    }

    @Override
    protected void requestWebServerSuccess(int requestWebCode, String resultStr) {
        super.requestWebServerSuccess(requestWebCode, resultStr);

        switch (requestWebCode)
        {
            case 0:
                BeanResponseLoginBase revLoginUser = JsonUtil.fromJson(resultStr,BeanResponseLoginBase.class);
                if(revLoginUser != null)
                {
                    if("0000".equals(revLoginUser.getStatusCode()))
                    {
                        if(revLoginUser.getBiz() != null)
                        {
                            // Saved again on success, so the choice in force at the time of login
                            // is the one that persists.
                            SharedUtil.putBoolean(this,"isAutoLoginUser",isAutoLogin);
                            if(!isAutoLogin)
                            {
                                // 清除自动登录信息
                                SharedUtil.remove(this,"autoLoginUserInfo");
                            }
                            else
                            {
                                // Stores the trimmed phone, an underscore, then the MD5 of the MD5
                                // of the password. When auto-login is off, this entry is removed
                                // instead.
                                SharedUtil.putString(this,"autoLoginUserInfo",
                                        phoneNumE.getText().toString().trim() + "_" +
                                                Utils.getMD5Str(Utils.getMD5Str(passwordE.getText().toString())));
                            }
                            // 返回首页
                            StephenUserInfoTool.getInstance().saveLoginUserInfo(this, revLoginUser.getBiz());
                            // Saves the returned user info first, then opens MainActivity and
                            // finishes this screen.
                            Utils.startActivityAndFinish(this,MainActivity.class);
                        }
                        else
                        {
                            // A "0000" reply that has no body is still treated as a failed login.
                            Utils.showHintInfoDialog(this,"抱歉,登录失败,请重试!");
                        }
                    }
                    else
                    {
                        Utils.showHintInfoDialog(this,revLoginUser.getStatusMessage());
                    }
                }
                else
                {
                    Utils.showShortTimeHintInfo(this,getString(R.string.NetworkLoadDataErrorStr));
                }
                break;
            case 1:
                BeanResponseBase revSendCheckCodeBase = JsonUtil.fromJson(resultStr,BeanResponseBase.class);
                if(revSendCheckCodeBase != null)
                {
                    // Only a "0000" reply starts the countdown. 60000 ms with 1000 ms ticks
                    // relabels the button once a second for one minute.
                    if("0000".equals(revSendCheckCodeBase.getStatusCode()))
                    {
                        // 发送验证码成功提示
                        Utils.showLongTimeHintInfo(this,"发送验证码成功,请注意查收!");
                        // 启动倒计时
                        startCountDownTimer(60000L, 1000L);
                    }
                    else
                    {
                        // 发送验证码失败提示
                        Utils.showHintInfoDialog(this,revSendCheckCodeBase.getStatusMessage());
                    }
                }
                else
                {
                    // A reply that can't be parsed gives the generic network error hint, and no
                    // countdown starts.
                    Utils.showShortTimeHintInfo(this,getString(R.string.NetworkLoadDataErrorStr));
                }
                break;
        }
    }

    /**
     * Enables the login button only while both phone and password are non-empty. The before and
     * after callbacks do nothing.
     */
    class CurTextWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if(!TextUtils.isEmpty(phoneNumE.getText().toString()) &&
                    !TextUtils.isEmpty(passwordE.getText().toString()))
            {
                loginBtn.setEnabled(true);
            }
            else
                loginBtn.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
