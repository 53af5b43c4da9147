// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
// serves. WeChat itself is not rebuilt: this stand-in takes its place on the device, so it counts
// as installed and supporting the API. A share request from a registered app id is accepted and
// kept (getLastReq). When the stand-in is told the share ended (endLastShare), it answers as
// WeChat does: it starts the app's <package>.wxapi.WXEntryActivity with the answer, and that
// activity's handleIntent hands a SendMessageToWX.Resp to its onResp, but only when it was made
// with the app id the request was sent under.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    private static final String EXTRA_APP_ID = "wxapi_stand_in_app_id";
    private static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";
    private static final String EXTRA_ERR_STR = "wxapi_stand_in_err_str";

    private static BaseReq lastReq;
    private static String lastAppId;
    private static Context lastContext;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    /** The last share request accepted, or null. */
    public static BaseReq getLastReq() {
        return lastReq;
    }

    /**
     * Ends the last accepted share with WeChat's answer (BaseResp.ErrCode.ERR_OK, ERR_USER_CANCEL,
     * or another code with errStr) by starting the app's WXEntryActivity with it. False when no
     * share is waiting.
     */
    public static synchronized boolean endLastShare(int errCode, String errStr) {
        if (lastReq == null) return false;
        Intent intent = new Intent().setClassName(lastContext, lastContext.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtra(EXTRA_APP_ID, lastAppId);
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_ERR_STR, errStr);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lastReq = null;
        lastContext.startActivity(intent);
        return true;
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registered = appId != null && appId.equals(this.appId);
            return registered;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!registered || !(req instanceof SendMessageToWX.Req) || ((SendMessageToWX.Req) req).message == null) return false;
            synchronized (WXAPIFactory.class) {
                lastReq = req;
                lastAppId = appId;
                lastContext = context;
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE) || !appId.equals(intent.getStringExtra(EXTRA_APP_ID))) return false;
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
