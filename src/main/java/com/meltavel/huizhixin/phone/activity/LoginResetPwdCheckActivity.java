/*
 * Runs the password-reset phone check in two server steps. The send-code button first checks the
 * phone number with request code 5, and only a success there sends the SMS code with request code
 * 1. That success starts a 60-second countdown, and the countdown hooks keep the send button
 * locked and labelled with the time left. The reset button runs the Saripaar validator, which
 * sends the phone and code with request code 2. A successful response opens
 * LoginResetPasswordActivity with the phone number and the returned token.
 */
package com.meltavel.huizhixin.phone.activity;

import com.meltavel.huizhixin.phone.config.DefaultConfig;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.britevo.library.utils.ButtonUtil;
import com.britevo.library.utils.DateUtil;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.Utils;
import com.britevo.library.utils.VaildateUtil;
import com.britevo.library.views.StephenCommonTopTitleView;
import com.meltavel.huizhixin.library.view.StephenBottomLineEditText;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.bean.BeanRequestCheckPhoneNum;
import com.meltavel.huizhixin.phone.bean.BeanRequestResetPwdCheck;
import com.meltavel.huizhixin.phone.bean.BeanRequestSendCheckCode;
import com.meltavel.huizhixin.phone.bean.BeanResponseBase;
import com.meltavel.huizhixin.phone.bean.BeanResponseSendCheckCode;
import com.meltavel.huizhixin.phone.bean.CheckCodeSend;
import com.meltavel.huizhixin.phone.bean.ResetPwdCheck;

import java.util.List;

/**
 * 重置密码-验证手机号
 */
public class LoginResetPwdCheckActivity extends BaseLocalActivity {

	/**
	 * 手机号
	 */
	@NotEmpty(message = "手机号不能为空")
	@Order(1)
	private StephenBottomLineEditText phoneNumE;
	/**
	 * 验证码
	 */
	@NotEmpty(message = "验证码不能为空")
	@Order(2)
	private StephenBottomLineEditText checkCodeE;

	/**
	 * 发送验证码按钮
	 */
	private Button sendCheckCodeBtn;
	/**
	 * 表单校验
	 */
	private Validator validator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class calls back into initializeFunction, where the views and the validator are
		// set up; the other handlers rely on those fields.
		mainInitMethod(this);
	}

	@Override
	protected void initializeFunction() {
		StephenCommonTopTitleView commTopTitleBar = new StephenCommonTopTitleView(
				this);
		commTopTitleBar.setTitleLeftIcon(R.drawable.btn_back_selector);
		commTopTitleBar.setTitleCenterText("重置密码");
		// This inflates the screen layout under the title bar, so it must run before any
		// findUiViewToInstantiation call below.
		commTopTitleBar
				.injectCommTitleViewToAllViewWithActivity(R.layout.activity_login_reset_pwd_check);
		setCommLeftBackBtnClickResponse(commTopTitleBar);

		phoneNumE = (StephenBottomLineEditText) findUiViewToInstantiation(R.id.phoneNumE);
		checkCodeE = (StephenBottomLineEditText) findUiViewToInstantiation(R.id.checkCodeE);
		sendCheckCodeBtn = (Button) findUiViewToInstantiation(R.id.sendCheckCodeBtn);

		setUiViewClickListener(new View[]{sendCheckCodeBtn});
		// The reset button is registered by id only, because its clicks reach onClick and it needs
		// no field.
		setUiViewClickListener(new int[]{R.id.resetPwdBtn});

		validator = new Validator(this);
		// In IMMEDIATE mode the validator stops at the first failing rule, taken in @Order
		// sequence, so an empty phone is reported before an empty code.
		validator.setValidationMode(Validator.Mode.IMMEDIATE);
		validator.setValidationListener(new Validator.ValidationListener() {
			@Override
			public void onValidationSucceeded() {
				// 验证成功后的操作
				if (!VaildateUtil.isMobileNum(phoneNumE.getText().toString())) {
					// The annotations only reject empty fields, so the mobile-number format is
					// checked here before the code is sent for verification.
					Utils.showLongTimeHintInfo(LoginResetPwdCheckActivity.this,
							"请填写正确的手机号");
				} else {
					BeanRequestResetPwdCheck request = new BeanRequestResetPwdCheck(
							phoneNumE.getText().toString());
					// Biz is an inner class, so it is created through the request instance.
					BeanRequestResetPwdCheck.Biz biz = request.new Biz(
							new ResetPwdCheck(phoneNumE.getText().toString(),
									checkCodeE.getText().toString(), 0));
					request.setBiz(biz);
					sendHttpRequestToWebServerForType(
							LoginResetPwdCheckActivity.this, 2,
							DefaultConfig.getWebApiDomainPrefix() + "/psd/verifyCode.do", "POST",
							JsonUtil.toJson(request), true);
				}
			}

			@Override
			public void onValidationFailed(List<ValidationError> errors) {
				// 验证失败后的操作
				for (ValidationError error : errors) {
					View view = error.getView();
					boolean breakFlag = true;
					switch (view.getId()) {
					case R.id.phoneNumE:
					case R.id.checkCodeE:
						Utils.showShortTimeHintInfo(
								LoginResetPwdCheckActivity.this,
								error.getCollatedErrorMessage(LoginResetPwdCheckActivity.this));
						break;
					default:
						breakFlag = false;
						break;
					}
					if (breakFlag) {
						break;
					}
				}
			}
		});
	}

	@Override
	protected void countDownTimerStart() {
		super.countDownTimerStart();
		// The button is disabled at the start and on every tick, so it stays locked for the whole
		// countdown.
		sendCheckCodeBtn.setEnabled(false);
	}

	@Override
	protected void countDownTimerTick(long millisUntilFinished) {
		super.countDownTimerTick(millisUntilFinished);
		sendCheckCodeBtn.setEnabled(false);
		// millisUntilFinished is shown as minutes and seconds; for example, 45000 ms is shown as
		// 00:45.
		sendCheckCodeBtn.setText(DateUtil.millisToDate(millisUntilFinished,
				"mm:ss"));
	}

	@Override
	protected void countDownTimerCancel() {
		super.countDownTimerCancel();
		// On cancel the button is enabled again and its label is restored, so the user can ask for
		// a new code.
		sendCheckCodeBtn.setEnabled(true);
		sendCheckCodeBtn.setText(R.string.verify_code_text);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int btnId = v.getId();
		// Clicks that ButtonUtil.checkRepeat reports as repeats of the same id are ignored.
		if (!ButtonUtil.checkRepeat(btnId)) {
			switch (btnId) {
			// 发送短信验证码
			case R.id.sendCheckCodeBtn:
				// An empty number and a badly formed number get different hints, and only a valid
				// number reaches the server.
				String phoneNum = phoneNumE.getText().toString();
				if (TextUtils.isEmpty(phoneNum)) {
					Utils.showLongTimeHintInfo(this, "请填写手机号再获取验证码");
				} else if (!VaildateUtil.isMobileNum(phoneNum)) {
					Utils.showLongTimeHintInfo(this, "请正确的填写手机号");
				} else {
					BeanRequestCheckPhoneNum request = new BeanRequestCheckPhoneNum(
							phoneNumE.getText().toString());
					BeanRequestCheckPhoneNum.Biz biz = request.new Biz(
							phoneNumE.getText().toString());
					request.setBiz(biz);
					// Request code 5 makes the response go to case 5 in requestWebServerSuccess,
					// which then sends the SMS code.
					sendHttpRequestToWebServerForType(this, 5,
							DefaultConfig.getWebApiDomainPrefix() + "/psd/mobileNoVerify.do", "POST",
							JsonUtil.toJson(request), true);
				}
				break;
			// 重置密码,手机号验证
			case R.id.resetPwdBtn:
				validator.validate();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void requestWebServerSuccess(int requestWebCode, String resultStr) {
		super.requestWebServerSuccess(requestWebCode, resultStr);
		// Each request code matches a sendHttpRequestToWebServerForType call: 5 checks the phone,
		// 1 sends the SMS code and 2 verifies the code. A null parse result is reported as a
		// network load error.
		switch (requestWebCode) {
		// 发送短信验证码
		case 1:
			BeanResponseBase sendCheckCode = JsonUtil.fromJson(resultStr,
					BeanResponseBase.class);
			if (null != sendCheckCode) {
				if ("0000".equals(sendCheckCode.getStatusCode())) {
					Utils.showLongTimeHintInfo(this, "发送验证码成功,请注意查收!");
					checkCodeE.requestFocus();
					toggleSystemInputMethod();
					// This counts down 60000 ms and ticks every 1000 ms, so the label steps from
					// about 01:00 toward 00:00.
					startCountDownTimer(60 * 1000, 1000);
				} else {
					// Cancelling the countdown on failure enables the send button again, so the
					// user can retry at once.
					cancelCountDownTimer();
					Utils.showHintInfoDialog(this,
							sendCheckCode.getStatusMessage());
				}
			} else {
				cancelCountDownTimer();
				Utils.showShortTimeHintInfo(this,
						getString(R.string.NetworkLoadDataErrorStr));
			}
			break;
		// 重置密码,手机号验证
		case 2: {
			BeanResponseSendCheckCode resetPwdCheck = JsonUtil.fromJson(
					resultStr, BeanResponseSendCheckCode.class);
			if (null != resetPwdCheck) {
				String statusCode = resetPwdCheck.getStatusCode();
				if ("0000".equals(statusCode)) {
					// A success status without a biz body is still treated as a failure, because
					// the token is needed for the next screen.
					if (null != resetPwdCheck.getBiz()) {
						Bundle bundle = new Bundle();
						bundle.putString("resetPhoneNum", phoneNumE.getText()
								.toString());
						bundle.putString("resetToken", resetPwdCheck.getBiz()
								.getToken());
						// This activity finishes as the next one opens, and the next one gets the
						// phone number and token under "resetPhoneNum" and "resetToken".
						Utils.startActivityAndFinish(this,
								LoginResetPasswordActivity.class, bundle);
					} else {
						Utils.showHintInfoDialog(this, "抱歉,重置密码失败,请重试!");
					}
				} else {
					Utils.showHintInfoDialog(this,
							resetPwdCheck.getStatusMessage());
				}
			} else {
				Utils.showShortTimeHintInfo(this,
						getString(R.string.NetworkLoadDataErrorStr));
			}
			break;
		}
		// 验证手机号
		case 5: {
			BeanResponseBase checkPhoneNum = JsonUtil.fromJson(resultStr,
					BeanResponseBase.class);
			if (null != checkPhoneNum) {
				String statusCode = checkPhoneNum.getStatusCode();
				if ("0000".equals(statusCode)) {
					// The SMS code is sent only after the server accepts the phone number, and the
					// result comes back under request code 1.
					BeanRequestSendCheckCode request = new BeanRequestSendCheckCode(
							phoneNumE.getText().toString());
					BeanRequestSendCheckCode.Biz biz = request.new Biz(
							new CheckCodeSend(phoneNumE.getText().toString(),
									0));
					request.setBiz(biz);
					sendHttpRequestToWebServerForType(this, 1,
							DefaultConfig.getWebApiDomainPrefix() + "/sendLoginMessageCode.do", "POST",
							JsonUtil.toJson(request), true);
				} else {
					Utils.showHintInfoDialog(this,
							checkPhoneNum.getStatusMessage());
				}
			} else {
				Utils.showShortTimeHintInfo(this,
						getString(R.string.NetworkLoadDataErrorStr));
			}
			break;
		}

		default:
			break;
		}
	}

}
