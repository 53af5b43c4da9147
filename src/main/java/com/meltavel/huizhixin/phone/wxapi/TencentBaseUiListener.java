/*
 * Receives the result of a QQ share or login from the Tencent SDK and handles it by the operation
 * type fixed at construction. Each of the three callbacks first closes the loading indicator
 * through the activity's handler. For a share, it then reports true or false to the application's
 * shared web-view JS command object. For a login or any other type, it shows a toast. Shares
 * report true only from onComplete, while error and cancel both report false.
 */
package com.meltavel.huizhixin.phone.wxapi;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.config.StephenConfig;
import com.britevo.library.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.meltavel.huizhixin.phone.config.StephenApplication;
import com.meltavel.huizhixin.phone.html5.DisposeWebViewJsCommand;

public class TencentBaseUiListener implements IUiListener {
	/**中转Activity*/
	private BaseActivity activity;
	/**中转Js*/
	private DisposeWebViewJsCommand disposeWebViewJsCommand;
	/**分享*/
	public static final int TypeShare=1;
	/**登录*/
	public static final int TypeLogin=2;
	/**当前操作类型*/
	private int curType=-1;
	public TencentBaseUiListener(BaseActivity activity,int curType){
		this.activity=activity;
		this.curType=curType;
		// Fetched once from the application; if it is null, share results are dropped without any
		// message.
		disposeWebViewJsCommand=((StephenApplication)activity.getApplication()).getDisposeWebViewJsCommand();
	}
	@Override
	public void onComplete(Object response) {
		commonOperation();
		// Any other curType, such as the initial -1, falls to the generic "operation" message.
		switch (curType) {
		case TypeShare:
			if(disposeWebViewJsCommand != null){
				disposeWebViewJsCommand.callQrCodeShareToQqOperation(true);
			}
			break;
		case TypeLogin:
			Utils.showLongTimeHintInfo(activity, "QQ登录成功!");
			break;
		default:
			Utils.showLongTimeHintInfo(activity, "QQ操作成功!");
			break;
		}
	}

	@Override
	public void onError(UiError uiError) {
		commonOperation();
		switch (curType) {
		case TypeShare:
			if(disposeWebViewJsCommand != null){
				disposeWebViewJsCommand.callQrCodeShareToQqOperation(false);
			}
			break;
		case TypeLogin:
			// errorMessage is appended as is, so a null message shows as "null".
			Utils.showShortTimeHintInfo(activity, "QQ登录错误!"+uiError.errorMessage);
			break;
		default:
			Utils.showShortTimeHintInfo(activity, "QQ操作错误!"+uiError.errorMessage);
			break;
		}
	}

	@Override
	public void onCancel() {
		commonOperation();
		switch (curType) {
		case TypeShare:
			if(disposeWebViewJsCommand != null){
				disposeWebViewJsCommand.callQrCodeShareToQqOperation(false);
			}
			break;
		case TypeLogin:
			Utils.showShortTimeHintInfo(activity, "QQ登录取消!");
			break;
		default:
			Utils.showShortTimeHintInfo(activity, "QQ操作取消!");
			break;
		}
	}
	
	/**无论什么结果都必须进行的通用操作*/
	private void commonOperation(){
		// Posted to the activity's handler rather than closing the loading view inline, so the
		// close runs on that handler's thread.
		activity.mainHandler.sendEmptyMessage(StephenConfig.msg_closeLoading);
	}
}
