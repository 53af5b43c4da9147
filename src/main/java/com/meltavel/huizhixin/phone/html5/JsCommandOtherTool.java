/*
 * Carries out native actions that the H5 page asks for: sharing a link to WeChat or by email,
 * writing a base64 image to storage for the gallery or for a one-off QQ or WeChat share, and
 * reading the device location. Results go back through the JsCommandResultCallBack passed to each
 * method. The location methods return true at once and answer later from the location listener.
 * All work goes through the BaseActivity given to the constructor, and both file paths are fixed
 * when the object is built.
 */
package com.meltavel.huizhixin.phone.html5;

import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.Base64Util;
import com.britevo.library.utils.BitmapUtil;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.meltavel.huizhixin.library.html5.JsCommandResultCallBack;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.bean.BeanRequestUploadLocation;
import com.meltavel.huizhixin.phone.bean.BeanResponseLoginBase;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.tool.StephenAMapLocation;
import com.meltavel.huizhixin.phone.tool.StephenOtherTool;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;
import com.meltavel.huizhixin.phone.wxapi.TencentBaseUiListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 其它工具
 */
public class JsCommandOtherTool {
    /**
     * Host activity used for resources, intents, the saved login user and HTTP requests; it is set
     * only in the constructor.
     */
    private BaseActivity baseActivity;

    public JsCommandOtherTool(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    //*** 分享至微信朋友圈或者微信好友-Start
    public boolean shareContentToWeiXin(JsCommandResultCallBack callbackContext, String shareTitle, String shareDesc, String shareUrl) {
        // Sends shareUrl to a WeChat chat (WXSceneSession) as a web page card with a title, a
        // description and a logo thumbnail. It returns true only when sendReq accepts the request.
        // Each failure branch calls callbackContext.error once and returns false, while success
        // calls callbackContext.success with an empty string.
        boolean result = true;
        final IWXAPI WXApi = WXAPIFactory.createWXAPI(baseActivity, DefaultConfig.weiXinAppId, true);
        if (WXApi != null) {
            WXApi.registerApp(DefaultConfig.weiXinAppId);
            // Both checks must pass, WeChat installed and its API supported; otherwise the user is
            // asked to install WeChat.
            if (WXApi.isWXAppInstalled() && WXApi.isWXAppSupportAPI()) {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.title = shareTitle;
                msg.description = shareDesc;
                // The thumbnail is drawn from the share logo drawable, encoded to base64 and
                // decoded back into the bytes for thumbData.
                String thumb = BitmapUtil.bitmapToBase64String(BitmapUtil.drawableToBitmap(baseActivity.getResources().getDrawable(R.drawable.icon_weixin_share_logo)));
                msg.thumbData = Base64Util.decodeRetByte(thumb);
                // If those bytes exceed 32 * 1024 = 32768, the thumbnail is rebuilt from the same
                // drawable scaled to 64x64. A 40000-byte logo is replaced this way, while a
                // 20000-byte one is kept.
                if (msg.thumbData.length > (32 * 1024)) {
                    thumb = BitmapUtil.bitmapToBase64String(StephenToolUtils.scaleBitmap(BitmapUtil.drawableToBitmap(baseActivity.getResources().getDrawable(R.drawable.icon_weixin_share_logo)), 64, 64));
                    msg.thumbData = Base64Util.decodeRetByte(thumb);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Tags the request with the send time in milliseconds as its transaction value.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                if (WXApi.sendReq(req)) {
                    callbackContext.success("");
                } else {
                    callbackContext.error("微信通信失败,请重试!");
                    result = false;
                }
            } else {
                callbackContext.error("不能使用微信分享,请先安装微信!");
                result = false;
            }
        } else {
            callbackContext.error("微信异常,不能分享至微信!");
            result = false;
        }
        return result;
    }

    /**
     * Follows the same steps as shareContentToWeiXin, except the card is posted to the WeChat
     * Moments timeline (WXSceneTimeline); the return value and callback rules are the same.
     */
    public boolean shareContentToWeiXinFriend(JsCommandResultCallBack callbackContext, String shareTitle, String shareDesc, String shareUrl) {
        boolean result = true;
        final IWXAPI WXApi = WXAPIFactory.createWXAPI(baseActivity, DefaultConfig.weiXinAppId, true);
        if (WXApi != null) {
            WXApi.registerApp(DefaultConfig.weiXinAppId);
            if (WXApi.isWXAppInstalled() && WXApi.isWXAppSupportAPI()) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareDesc;
                String thumb = BitmapUtil.bitmapToBase64String(BitmapUtil.drawableToBitmap(baseActivity.getResources().getDrawable(R.drawable.icon_weixin_share_logo)));
                msg.thumbData = Base64Util.decodeRetByte(thumb);
                if (msg.thumbData.length > (32 * 1024)) {
                    thumb = BitmapUtil.bitmapToBase64String(StephenToolUtils.scaleBitmap(BitmapUtil.drawableToBitmap(baseActivity.getResources().getDrawable(R.drawable.icon_weixin_share_logo)), 64, 64));
                    msg.thumbData = Base64Util.decodeRetByte(thumb);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if (WXApi.sendReq(req)) {
                    callbackContext.success("");
                } else {
                    callbackContext.error("微信通信失败,请重试!");
                    result = false;
                }
            } else {
                callbackContext.error("不能使用微信分享,请先安装微信!");
                result = false;
            }
        } else {
            callbackContext.error("微信异常,不能分享至微信!");
            result = false;
        }
        return result;
    }
    //*** 分享至微信朋友圈或者微信好友-End

    //*** 使用邮件软件分享至我的邮箱-Start
    public boolean shareContentToEmail(JsCommandResultCallBack callbackContext, String shareTitle, String shareUrl) {
        // Opens the system chooser for an ACTION_SEND intent with shareTitle as the subject and
        // shareUrl as the body. Success is reported as soon as the chooser starts, not when a mail
        // is sent. Any exception goes to callbackContext.error with its message, and the method
        // then returns false.
        boolean result = false;
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            emailIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            baseActivity.startActivity(Intent.createChooser(emailIntent, "发送汇智信图表分享邮件..."));
            callbackContext.success("");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("不能分享至邮箱!" + "ErrorMsg:" + e.getMessage());
        }
        return result;
    }
    //*** 使用邮件软件分享至我的邮箱-End

    private String qrFileFolder = StephenToolUtils.getSD_CardRootPath() + File.separator + "HuiZhiXin" + File.separator + "BankQrCode";

    //*** 保存本汇智新码到本地相册-Start
    public void saveToLocalAlbum(JsCommandResultCallBack callbackContext, String base64Code) {
        // Stores the QR image in a file named after the logged-in user's bank, so each bank name
        // has one file. If that file already exists, base64Code is ignored and the stored file is
        // reported; otherwise base64Code is decoded into it, and only a failed decode reports an
        // error.
        Utils.ViewOrCreateDir(qrFileFolder);
        final BeanResponseLoginBase.Biz loginUser = StephenUserInfoTool.getInstance().getSaveLoginUser(baseActivity);
        String qrFilePath = qrFileFolder + File.separator;
        String qrFileName = loginUser.getBankName() + "二维码.png";
        qrFilePath = qrFilePath + qrFileName;
        // Cuts the storage root and separator off the full path to form the hint; for example,
        // root /sdcard and path /sdcard/a/b.png give a/b.png.
        String hintPath = qrFilePath.substring(qrFilePath.indexOf(StephenToolUtils.getSD_CardRootPath() + File.separator)
                + (StephenToolUtils.getSD_CardRootPath() + File.separator).length());
        if (Utils.isFileExits(qrFilePath)) {
            callbackContext.success("本二维码已经保存,请至相册查看!" + (!TextUtils.isEmpty(hintPath) ? "保存路径：" + hintPath : ""));
            // The gallery scan runs after the callback on both success paths, so a file saved
            // earlier is scanned again too.
            StephenToolUtils.insertSystemPhotoAlbumScan(baseActivity, false, qrFileName, qrFilePath);
        } else {
            if (Base64Util.decoderBase64File(base64Code, qrFilePath)) {
                callbackContext.success("保存本二维码成功,请至相册查看!" + (!TextUtils.isEmpty(hintPath) ? "保存路径：" + hintPath : ""));
                StephenToolUtils.insertSystemPhotoAlbumScan(baseActivity, false, qrFileName, qrFilePath);
            } else {
                callbackContext.error("保存本二维码失败,请重试!");
            }
        }
    }
    //*** 保存本汇智新码到本地相册-End

    //*** 分享一次性图片-Start
    public static final String cacheShareQrName = "shareQrImg.png";
    /**
     * One fixed file for one-off share images; every shareOncePicture call writes its image to
     * this same path.
     */
    private String cacheShareQrPath = StephenToolUtils.getSD_CardRootPath()
            + File.separator + "HuiZhiXin" + File.separator + cacheShareQrName;

    /**
     * Does nothing when shareTarget is null or empty. Otherwise it writes base64Code to the cache
     * path first and only then dispatches. shareToQQ needs a TencentBaseUiListener as params[0],
     * and shareToWeChat passes both the path and the base64 text. An unknown target reports an
     * error after the file is already written. The two share branches do not call callbackContext.
     */
    public void shareOncePicture(JsCommandResultCallBack callbackContext, String base64Code, String shareTarget, Object... params) {
        if (!TextUtils.isEmpty(shareTarget)) {
            if (Base64Util.decoderBase64File(base64Code, cacheShareQrPath)) {
                if (shareTarget.equals("shareToQQ")) {
                    new StephenOtherTool(baseActivity).shareImageToTencent(cacheShareQrPath, (TencentBaseUiListener) params[0]);
                } else if (shareTarget.equals("shareToWeChat")) {
                    //图片分享至微信
                    new StephenOtherTool(baseActivity).shareImageToWeiXin(cacheShareQrPath, base64Code);
                } else {
                    callbackContext.error("未找到匹配的分享目标!");
                }
            } else {
                callbackContext.error("预存分享图片失败,请重试!");
            }
        }
    }
    //*** 分享一次性图片-End

    //*** 获取当前地理位置-Start
    public boolean locationGetCurAddress(final JsCommandResultCallBack callbackContext) {
        // Starts an asynchronous location request and returns true at once; the page later gets
        // the plain address or the failure message.
        new StephenAMapLocation(baseActivity).locationMeCurrentPoint(false, true, new StephenAMapLocation.AMapLocationSuccessListener() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                callbackContext.success(aMapLocation.getAddress());
            }

            @Override
            public void onLocationFailure(String msg) {
                callbackContext.error(msg);
            }
        });
        return true;
    }

    public boolean locationGetCurAddressInfo(final JsCommandResultCallBack callbackContext) {
        new StephenAMapLocation(baseActivity).locationMeCurrentPoint(false, true, new StephenAMapLocation.AMapLocationSuccessListener() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                // Builds the JSON text by hand with all three values as strings, e.g.
                // {"address":"A","longitude":"120.1","latitude":"30.2"}.
                callbackContext.success("{\"address\":\"" + aMapLocation.getAddress() + "\",\"longitude\":\"" + aMapLocation.getLongitude() + "\",\"latitude\":\"" + aMapLocation.getLatitude() + "\"}");
            }

            @Override
            public void onLocationFailure(String msg) {
                callbackContext.error(msg);
            }
        });
        return true;
    }

    /**
     * Answers with the province, city and district first; then, only when args is non-null, posts
     * the position to recordPosition.do.
     */
    public boolean locationCurrentAddress(final JsCommandResultCallBack callbackContext, final JSONObject args) {
        new StephenAMapLocation(baseActivity).locationMeCurrentPoint(false, true, new StephenAMapLocation.AMapLocationSuccessListener() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                // The page is answered before the upload, so bad args or a failed upload cannot
                // change what it receives.
                callbackContext.success("省:" + aMapLocation.getProvince() + ",市:" + aMapLocation.getCity() + ",区(县):" + aMapLocation.getDistrict());
                try {
                    if (args != null) {
                        // The request is keyed by the saved login user's id, and that user's
                        // md5Key is passed with the Biz.
                        BeanRequestUploadLocation recordPositionParam = new BeanRequestUploadLocation(String.valueOf(StephenUserInfoTool.getInstance().getSaveLoginUser(baseActivity).getId()));
                        // An empty province is replaced by the city. args must hold curPointDesc,
                        // investigationId, questionId and taskId; a missing or wrong-typed key
                        // throws JSONException, which skips the upload and is only printed.
                        recordPositionParam.setBiz(recordPositionParam.new Biz(!TextUtils.isEmpty(aMapLocation.getProvince()) ? aMapLocation.getProvince() : aMapLocation.getCity(),
                                aMapLocation.getCity(), aMapLocation.getDistrict(), aMapLocation.getAddress(),
                                args.getString("curPointDesc"), args.getLong("investigationId"),
                                args.getLong("questionId"), args.getLong("taskId"),
                                aMapLocation.getLongitude(), aMapLocation.getLatitude()),
                                String.valueOf(StephenUserInfoTool.getInstance().getSaveLoginUser(baseActivity).getMd5Key()));
                        baseActivity.sendHttpRequestToWebServerForType(baseActivity, 18, DefaultConfig.getWebApiDomainPrefix() + "/recordPosition.do", "POST", JsonUtil.toJson(recordPositionParam), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocationFailure(String msg) {
                callbackContext.error(msg);
            }
        });
        return true;
    }
    //*** 获取当前地理位置-End
}
