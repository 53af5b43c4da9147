/*
 * Lets a logged-in user change their password. A button click first checks that the new and
 * confirm fields match, then runs annotation-based validation on all three fields. On success it
 * posts the old and new passwords as JSON, tagged as request type 4. The reply arrives in
 * requestWebServerSuccess: status "0000" clears the stored login info and opens the login screen,
 * and any other status shows the server's message. The validator is created in initializeFunction
 * and used by onClick.
 */
package com.meltavel.huizhixin.phone.activity;

import com.meltavel.huizhixin.phone.config.DefaultConfig;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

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
import com.meltavel.huizhixin.phone.bean.BeanRequestChangePassword;
import com.meltavel.huizhixin.phone.bean.BeanResponseBase;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

import java.util.List;

// 更改密码成功后,用户需要返回登录界面重新登录

public class MyChangePasswordActivity extends BaseLocalActivity {

	/**
	 * Order gives the validator its field sequence (old, new, then confirm), which IMMEDIATE mode
	 * needs to decide which failure it reports first.
	 */
	@NotEmpty(message = "旧密码不能为空")
	@Length(max = 12, min = 6, message = "旧密码长度范围是6-12位")
	@Order(1)
	private StephenBottomLineEditText oldPswE; // 旧密码

	@NotEmpty(message = "新密码不能为空")
	@Length(max = 12, min = 6, message = "新密码长度范围是6-12位")
	@Order(2)
	private StephenBottomLineEditText newPswE; // 新密码

	@NotEmpty(message = "确认新密码不能为空")
	@Length(max = 12, min = 6, message = "确认新密码长度范围是6-12位")
	@Order(3)
	private StephenBottomLineEditText confirmPswE; // 确认新密码

	private TextView forgetPwdT; // 忘记密码<u>
	private Validator validator; // 输入信息验证工具类

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mainInitMethod(this);
	}

	@Override
	protected void initializeFunction() {

		StephenCommonTopTitleView titleView = new StephenCommonTopTitleView(
				this);
		titleView.setTitleLeftIcon(R.drawable.btn_back_selector);
		titleView.setTitleCenterText("修改密码");
		titleView.injectCommTitleViewToAllViewWithActivity(R.layout.activity_my_change_password);
		setCommLeftBackBtnClickResponse(titleView); // 设置顶部左侧返回按钮的响应动作

		oldPswE = (StephenBottomLineEditText) findUiViewToInstantiation(R.id.oldPswE); // 旧密码
		newPswE = (StephenBottomLineEditText) findUiViewToInstantiation(R.id.newPswE); // 新密码
		confirmPswE = (StephenBottomLineEditText) findUiViewToInstantiation(R.id.confirmPswE); // 确认新密码
		forgetPwdT = (TextView) findUiViewToInstantiation(R.id.forgetPwdT); // 忘记密码<u>

		setUiViewClickListener(new int[] { R.id.changePwdBtn });

		forgetPwdT.setText(Html.fromHtml("<u>忘记密码?</u>"));

		validator = new Validator(this);
		// IMMEDIATE mode stops at the first failing rule, so onValidationFailed normally gets a
		// single error, for the earliest field by Order.
		validator.setValidationMode(Validator.Mode.IMMEDIATE);
		validator.setValidationListener(new Validator.ValidationListener() {

			@Override
			public void onValidationSucceeded() {

				BeanRequestChangePassword sendParam = new BeanRequestChangePassword(
						MyChangePasswordActivity.this);

				// Biz is an inner class, so it must be created through the sendParam instance.
				// Only the old and new passwords are sent, because the confirm field is compared
				// locally in onClick.
				BeanRequestChangePassword.Biz biz = sendParam.new Biz(
						oldPswE.getText().toString(), newPswE.getText()
								.toString());
				sendParam.setBiz(MyChangePasswordActivity.this, biz);

				// The type 4 passed here is the same value requestWebServerSuccess switches on to
				// handle this reply.
				sendHttpRequestToWebServerForType(
						MyChangePasswordActivity.this,
						4,
						DefaultConfig.getWebApiDomainPrefix() + "/psd/changePassword.do", "POST",
						JsonUtil.toJson(sendParam), true);
			}

			@Override
			public void onValidationFailed(List<ValidationError> errors) {
				for (ValidationError error : errors) {

					// isBroken ends the loop after the first error on one of the three password
					// fields, so at most one hint is shown. Errors on any other view are passed
					// over and the loop continues.
					boolean isBroken = true;
					switch (error.getView().getId()) {

					case R.id.oldPswE:
					case R.id.newPswE:
					case R.id.confirmPswE:
						Utils.showShortTimeHintInfo(
								MyChangePasswordActivity.this,
								error.getCollatedErrorMessage(MyChangePasswordActivity.this));

						break;
					default:
						isBroken = false;
						break;
					}

					if (isBroken) {
						break;
					}
				}
			}
		});

	}

	@Override
	protected void requestWebServerSuccess(int requestType, String resultStr) {

		super.requestWebServerSuccess(requestType, resultStr);

		BeanResponseBase rBase = null;

		switch (requestType) {
		case 4:

			rBase = JsonUtil.fromJson(resultStr,
					BeanResponseBase.class);
			if (rBase != null) {
				// A body that JsonUtil cannot turn into a BeanResponseBase leaves rBase null,
				// which takes the generic network-error hint below.
				if ("0000".equals(rBase.getStatusCode())) {

					Utils.showLongTimeHintInfo(MyChangePasswordActivity.this,
							"恭喜,修改密码成功,请重新登录!");

					// Login info is removed before navigating, so the login screen opens without
					// the old session.
					StephenUserInfoTool.getInstance().removeLoginUserInfo(curActivity); // 移除用户登录信息
					Utils.startActivityAndClearTopFinish(curActivity,
							LoginActivity.class, null);
				} else {

					Utils.showHintInfoDialog(MyChangePasswordActivity.this,
							rBase.getStatusMessage());
				}
			} else {
				Utils.showShortTimeHintInfo(MyChangePasswordActivity.this,
						getString(R.string.NetworkLoadDataErrorStr));
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {

		super.onClick(view);

		// A rapid second tap on the same button is ignored, which keeps the change request from
		// being posted twice.
		if (ButtonUtil.checkRepeat(view.getId())) {
			return; // 阻止多次点击事件响应
		}

		switch (view.getId()) {
		case R.id.changePwdBtn:

			// The match check runs before validation. For example, new "abc123" and confirm
			// "abc124" only show the mismatch hint. Two empty fields are equal, so they pass
			// through to the validator's NotEmpty message.
			if (newPswE.getText().toString()
					.equals(confirmPswE.getText().toString())) {

				validator.validate();
			} else {

				Utils.showShortTimeHintInfo(MyChangePasswordActivity.this,
						"抱歉,新密码两次不一致,请确认!");
			}

			break;

		default:
			break;
		}

	}
}
