/*
 * Shares a local image file to a QQ friend through the Tencent SDK or to a WeChat chat through the
 * WeChat SDK. The activity given at construction serves as context, string source and host for
 * hints. The QQ path passes its outcome to the caller's listener. The WeChat path shows a hint
 * only when WeChat is unavailable or the send call returns false.
 */
package com.meltavel.huizhixin.phone.tool;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.Base64Util;
import com.britevo.library.utils.BitmapUtil;
import com.britevo.library.utils.Utils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.wxapi.TencentBaseUiListener;

/**
 * 当前任务单元【本地图片分享至QQ/微信】,结果经TencentBaseUiListener/WXEntryActivity回到页面
 */
public class StephenOtherTool {
    /**
     * Set once in the constructor and used by both share paths for SDK setup, the app name and
     * hint toasts.
     */
    private BaseActivity baseActivity;

    public StephenOtherTool(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * 本地图片分享至QQ好友
     */
    public void shareImageToTencent(String localImagePath, TencentBaseUiListener tencentBaseUiListener) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localImagePath);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, baseActivity.getString(R.string.app_name));
        // A Tencent instance is created afresh on each call from the configured app id, and the
        // listener passed in receives the share outcome.
        Tencent.createInstance(DefaultConfig.tencentAppId, baseActivity).shareToQQ(baseActivity, params, tencentBaseUiListener);
    }

    /**
     * 本地图片分享至微信好友,缩略图取自base64Code(超过32K时缩为64x64)
     */
    public void shareImageToWeiXin(String localImagePath, String base64Code) {
        // The API object is created and registered on every call, before the installed and
        // supported check, so nothing is built or sent when WeChat is absent or cannot take the
        // request.
        IWXAPI WXApi = WXAPIFactory.createWXAPI(baseActivity, DefaultConfig.weiXinAppId, true);
        WXApi.registerApp(DefaultConfig.weiXinAppId);
        if (WXApi.isWXAppInstalled() && WXApi.isWXAppSupportAPI()) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.imagePath = localImagePath;
            WXMediaMessage msg = new WXMediaMessage(imageObject);
            msg.thumbData = Base64Util.decodeRetByte(base64Code);
            // When the caller's thumbnail decodes to more than 32 * 1024 = 32768 bytes, the image
            // file itself is decoded and scaled to 64x64. It is then base64-encoded and decoded
            // straight back into bytes.
            if (msg.thumbData.length > (32 * 1024)) {
                msg.thumbData = Base64Util.decodeRetByte(BitmapUtil.bitmapToBase64String(BitmapUtil.scaleBitmap(BitmapFactory.decodeFile(localImagePath), 64, 64)));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id that tells requests
            // apart.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession sends to a friend's chat rather than to moments or favorites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // A false return means the request never reached WeChat, so the user is asked to
            // retry.
            if (!WXApi.sendReq(req)) {
                Utils.showShortTimeHintInfo(baseActivity, "微信通信失败,请重试!");
            }
        } else {
            Utils.showShortTimeHintInfo(baseActivity, "不能使用微信分享,请先安装微信!");
        }
    }
}
