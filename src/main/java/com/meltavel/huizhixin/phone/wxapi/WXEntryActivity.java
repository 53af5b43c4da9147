/*
 * Entry screen that the WeChat SDK opens to deliver results. onCreate passes the launching intent
 * to the SDK, which calls back into onResp. The response code is turned into a share result for
 * the application's shared web-view JS command object, or into a toast for other errors. The
 * screen then closes itself.
 */
package com.meltavel.huizhixin.phone.wxapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.britevo.library.config.StephenConfig;
import com.britevo.library.utils.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.config.StephenApplication;
import com.meltavel.huizhixin.phone.html5.DisposeWebViewJsCommand;

public class WXEntryActivity extends BaseLocalActivity implements IWXAPIEventHandler {
	private IWXAPI WXApi=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainInitMethod(this);
		// Dismisses any loading indicator before the SDK response is handled.
		mainHandler.sendEmptyMessage(StephenConfig.msg_closeLoading);
		try {
			WXApi=WXAPIFactory.createWXAPI(this, DefaultConfig.weiXinAppId, false);
			// An exception here is only printed; the only close call in this class is in onResp.
			WXApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp != null){
			DisposeWebViewJsCommand disposeWebViewJsCommand=((StephenApplication)getApplication()).getDisposeWebViewJsCommand();
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if(disposeWebViewJsCommand != null){
					disposeWebViewJsCommand.callQrCodeShareToWechatOperation(false);
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				// Only a successful send-message response counts as a WeChat share success; other
				// successful responses are just logged.
				if(resp instanceof SendMessageToWX.Resp){
					if(disposeWebViewJsCommand != null){
						disposeWebViewJsCommand.callQrCodeShareToWechatOperation(true);
					}
				}else{
					System.out.println("-------------->微信返回:成功,当前未处理!");
				}
				break;
			default:
				// Errors other than cancel show a toast only when the SDK supplies text, and they
				// do not notify the JS side.
				if (!TextUtils.isEmpty(resp.errStr)) {
					Utils.showShortTimeHintInfo(this, "微信返回错误信息:"+resp.errStr);
				}
				break;
			}
		}
		// Runs for every response, null included, so the entry screen does not stay open after a
		// callback.
		backToPrevActivity();
	}

}
