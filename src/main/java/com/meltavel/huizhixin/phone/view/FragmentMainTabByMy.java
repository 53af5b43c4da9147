/*
 * Shows the logged-in user's profile on the "my" tab and offers logout, password change and an
 * update check. onCreateView binds the five profile TextViews kept as fields and routes the three
 * buttons to onClick. getFragmentContentData posts a user-info request tagged 14, and the update
 * button posts a version request tagged 15. Both replies come back through
 * execRequestWebServerSuccess or execRequestWebServerFailure, which switch on that same tag, so
 * the numbers used when sending must match the cases there. The profile fields are filled only
 * from the tag-14 reply, so they must already be bound by onCreateView when it arrives.
 */
package com.meltavel.huizhixin.phone.view;

import com.meltavel.huizhixin.phone.config.DefaultConfig;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.britevo.library.utils.ButtonUtil;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.LoginActivity;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.activity.MyChangePasswordActivity;
import com.meltavel.huizhixin.phone.base.BaseFragment;
import com.meltavel.huizhixin.phone.bean.BeanRequestGetUserInfo;
import com.meltavel.huizhixin.phone.bean.BeanRequestNewVersionInfo;
import com.meltavel.huizhixin.phone.bean.BeanResponseGetUserInfo;
import com.meltavel.huizhixin.phone.bean.BeanResponseNewVersionInfo;
import com.meltavel.huizhixin.phone.tool.StephenDialogTool;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

/**
 * 
 * @Description 首页-我的
 */
public class FragmentMainTabByMy extends BaseFragment {
	/**
	 * These five TextViews are kept as fields because execRequestWebServerSuccess fills them after
	 * the view was built. The version text and buttons are only needed inside onCreateView.
	 */
	private TextView nameT;
	private TextView addressT;
	private TextView departmentT;
	private TextView jobT;
	private TextView numberT;

	/**
	 * Binds views, shows the version name and sets the left drawables. It sends no request;
	 * profile data arrives only after getFragmentContentData runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to
		// container itself.
		View contentView = inflater.inflate(R.layout.fragment_main_my, container, false);

		// 姓名
		nameT = findUiViewToInstantiation(contentView, R.id.nameT);
		// 网点
		addressT = findUiViewToInstantiation(contentView, R.id.addressT);
		// 部门
		departmentT = findUiViewToInstantiation(contentView, R.id.departmentT);
		// 职位
		jobT = findUiViewToInstantiation(contentView, R.id.jobT);
		// 工号
		numberT = findUiViewToInstantiation(contentView, R.id.numberT);
		// 当前版本信息
		TextView versionInfoT = findUiViewToInstantiation(contentView, R.id.versionInfoT);
		// 账号
		Button accountBtn = findUiViewToInstantiation(contentView, R.id.accountBtn);
		// 密码
		Button passwordBtn = findUiViewToInstantiation(contentView, R.id.passwordBtn);
		// 版本
		View checkUpdateBtn = findUiViewToInstantiation(contentView, R.id.checkUpdateBtn);

		// 显示当前版本
		versionInfoT.setText("当前版本:V" + Utils.getCurrentVersionName(activity));
		// 设置监听
		setUiViewClickListener(accountBtn, passwordBtn, checkUpdateBtn);
		// 为TextView设置drawableLeft
		Utils.setTextViewAroundDrawable(activity, departmentT, R.drawable.my_user_department, 16, 13, 3, Gravity.TOP);
		// 为TextView设置drawableLeft
		Utils.setTextViewAroundDrawable(activity, jobT, R.drawable.my_user_job, 15, 12, 3, Gravity.TOP);
		// 为TextView设置drawableLeft
		Utils.setTextViewAroundDrawable(activity, numberT, R.drawable.my_user_number, 14, 11, 3, Gravity.TOP);

		return contentView;
	}

	@Override
	public void onStart() {
		// super.onStart runs before the tab notifies its host.
		super.onStart();
		// 标签内容初始化完成监听
		if (fragmentTabContentLoadedListener != null) {
			// Reports this tab as loaded, with MainActivity.My as the tab and MainActivity.Null as
			// the sub-tab. The null check skips the report when no listener has been set.
			fragmentTabContentLoadedListener.onFragmentTabContentLoaded(MainActivity.My, MainActivity.Null);
		}
	}

	/**
	 * Builds a user-info request for the id stored under "loginUserIdNum", serializes it to JSON
	 * and posts it to /userSetup.do with tag 14. The reply is handled in case 14 of
	 * execRequestWebServerSuccess. The return value is whatever the base implementation returns.
	 */
	@Override
	protected boolean getFragmentContentData(Object... params) {
		BeanRequestGetUserInfo beanRequestGetUserInfo = new BeanRequestGetUserInfo(activity);
		// Biz is an inner class of the request bean, so it is created through the bean instance
		// with ".new".
		beanRequestGetUserInfo.setBiz(activity, beanRequestGetUserInfo.new Biz(SharedUtil.getLong(activity, "loginUserIdNum")));
		activity.sendHttpRequestToWebServerForType(activity, 14, DefaultConfig.getWebApiDomainPrefix() + "/userSetup.do", "POST", JsonUtil.toJson(beanRequestGetUserInfo), true);
		return super.getFragmentContentData(params);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// ButtonUtil.checkRepeat, keyed on the view id, drops repeated taps. Every branch below
		// needs activity, so a null activity ends the handler early.
		if (ButtonUtil.checkRepeat(v.getId()) || activity == null) return;
		switch (v.getId()) {
		// Logout clears the stored login info before starting LoginActivity and clearing the pages
		// above it, so no earlier page stays open on the old login.
		case R.id.accountBtn:
			// 清除登录的用户信息
			StephenUserInfoTool.getInstance().removeLoginUserInfo(activity);
			// 启动登录页面,且清除之前所有的页面
			Utils.startActivityAndClearTopFinish(activity, LoginActivity.class, null);
			break;
		case R.id.passwordBtn:
			Utils.startActivityNoFinish(activity, MyChangePasswordActivity.class);
			break;
		case R.id.checkUpdateBtn:
			// The update check posts an empty Biz to /upgradeInfo.do with tag 15, which is handled
			// in case 15 of execRequestWebServerSuccess.
			BeanRequestNewVersionInfo beanRequestNewVersionInfo = new BeanRequestNewVersionInfo(activity);
			beanRequestNewVersionInfo.setBiz(beanRequestNewVersionInfo.new Biz());
			activity.sendHttpRequestToWebServerForType(activity, 15, DefaultConfig.getWebApiDomainPrefix() + "/upgradeInfo.do", "POST", JsonUtil.toJson(beanRequestNewVersionInfo), true);
			break;
		default:
			break;
		}
	}

	@Override
	public void execRequestWebServerSuccess(int msgRequestCode, String result) {
		// Each case checks the reply in layers. An unparsable reply shows the generic network
		// error string, a status other than "0000" shows the server's message, and a missing biz
		// shows a hint. Only a full reply reaches the data.
		switch (msgRequestCode) {
		case 14:
			// 用户设置
			BeanResponseGetUserInfo beanResponseGetUserInfo = JsonUtil.fromJson(result, BeanResponseGetUserInfo.class);
			// JsonUtil.fromJson returning null is treated as a network or data error rather than a
			// server status.
			if (beanResponseGetUserInfo != null) {
				if ("0000".equals(beanResponseGetUserInfo.getStatusCode())) {
					if (beanResponseGetUserInfo.getBiz() != null) {
						// 姓名
						if (TextUtils.isEmpty(beanResponseGetUserInfo.getBiz().getUserName())) {
							// TextUtils.isEmpty treats null and "" alike, so either one gets
							// placeholder text instead of a blank field.
							nameT.setText("暂未获取到姓名");
						} else {
							nameT.setText(beanResponseGetUserInfo.getBiz().getUserName());
						}
						// 网点
						if (TextUtils.isEmpty(beanResponseGetUserInfo.getBiz().getDotName())) {
							addressT.setText("暂未获取到网点");
						} else {
							addressT.setText(beanResponseGetUserInfo.getBiz().getDotName());
						}
						// 部门
						if (TextUtils.isEmpty(beanResponseGetUserInfo.getBiz().getDeptName())) {
							departmentT.setText("暂未获取到部门");
						} else {
							departmentT.setText(beanResponseGetUserInfo.getBiz().getDeptName());
						}
						// 职位
						if (TextUtils.isEmpty(beanResponseGetUserInfo.getBiz().getPositionName())) {
							jobT.setText("暂未获取到职位");
						} else {
							jobT.setText(beanResponseGetUserInfo.getBiz().getPositionName());
						}
						// 工号
						if (TextUtils.isEmpty(beanResponseGetUserInfo.getBiz().getJobNum())) {
							numberT.setText("暂未获取到工号");
						} else {
							numberT.setText(beanResponseGetUserInfo.getBiz().getJobNum());
						}
					} else {
						Utils.showLongTimeHintInfo(activity, "未获取到您的个人数据,点击重新加载...");
					}
				} else {
					Utils.showLongTimeHintInfo(activity, beanResponseGetUserInfo.getStatusMessage());
				}
			} else {
				Utils.showLongTimeHintInfo(activity, getString(R.string.NetworkLoadDataErrorStr));
			}
			break;
		case 15:
			// 检查是否有新版本
			BeanResponseNewVersionInfo beanResponseNewVersionInfo = JsonUtil.fromJson(result, BeanResponseNewVersionInfo.class);
			if (beanResponseNewVersionInfo != null) {
				if ("0000".equals(beanResponseNewVersionInfo.getStatusCode())) {
					if (beanResponseNewVersionInfo.getBiz() != null) {
						// Compares integer version codes. Installed 5 with server 6 opens the
						// download dialog. Server 5 or lower shows that the app is already
						// current.
						if (Utils.getCurrentVersionCode(activity) < beanResponseNewVersionInfo.getBiz().getVersion()) {
							// The dialog receives the server's biz as-is; the second argument is
							// passed as null.
							new StephenDialogTool(activity).checkCreateDownloadUpgradeDialog(beanResponseNewVersionInfo.getBiz(), null);
						} else {
							Utils.showLongTimeHintInfo(activity, "当前已是最新版本!");
						}
					} else {
						Utils.showLongTimeHintInfo(activity, "未获取到新版本信息,请重试!");
					}
				} else {
					Utils.showLongTimeHintInfo(activity, beanResponseNewVersionInfo.getStatusMessage());
				}
			} else {
				Utils.showLongTimeHintInfo(activity, getString(R.string.NetworkLoadDataErrorStr));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void execRequestWebServerFailure(int msgRequestCode, String extraMsg) {
		// Tags 14 and 15 both just show the failure message as given; any other tag is ignored
		// here.
		switch (msgRequestCode) {
		case 14:
		case 15:
			// 未获取到数据 、检查版本失败
			Utils.showLongTimeHintInfo(activity, extraMsg);
			break;
		default:
			break;
		}
	}
}
