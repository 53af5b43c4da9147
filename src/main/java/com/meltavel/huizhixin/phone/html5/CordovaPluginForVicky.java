/*
 * Serves native actions to the HTML5 pages of a Cordova WebView and limits which URLs those pages
 * may load. The execute entry point matches the action name from JavaScript and handles each one
 * in turn: toasts, request-signing parameters, the loading indicator, response signature checks,
 * opening further pages or shares, and passing page results back to the hosting activity. Each
 * call stores its CallbackContext in a shared field. The share helpers and the signature checker
 * answer through that field, so they only work after execute has set it. The navigation and
 * request hooks hide the soft keyboard and then run the URL whitelist.
 */
package com.meltavel.huizhixin.phone.html5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.util.LogUtils;
import com.britevo.library.config.StephenConfig;
import com.britevo.library.utils.Base64Util;
import com.britevo.library.utils.BitmapUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.meltavel.huizhixin.library.html5.BaseCordovaPlugin;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.activity.MainHtml5WebViewActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaPluginForVicky extends BaseCordovaPlugin {
    /**
     * Action names that JavaScript passes to exec; execute compares them with equals, so case and
     * spelling must match exactly.
     */
    private final String ExecActionToast = "toast";

    private final String ExecActionCheckSignature = "checkReturnDataSignature";

    private final String ExecActionHtml5OpenActivity = "html5OpenActivity";

    private final String ExecActionHtml5ActivityResult = "html5ActivityResult";

    private final String ExecActionGetHttpRequestParams = "getHttpRequestParams";

    private final String ExecActionLoadingShow = "loadingShow";

    /**
     * Intent extra keys, public so receiving activities can read the same names; the pkgcredits
     * branch below fills TaskId, QuestionnaireId and the three SelectLoan keys.
     */
    public static final String QuestionnaireId = "QuestionnaireId";

    public static final String SelectLoanId = "SelectLoanId";

    public static final String SelectLoanVersion = "SelectLoanVersion";

    public static final String SelectLoanName = "SelectLoanName";

    public static final String TaskId = "TaskId";

    public static final String SelectTradeId = "SelectTradeId";

    public static final String SelectTradeName = "SelectTradeName";

    /**
     * Returns true only when a branch finished its work. An unknown action returns false without
     * any callback, as does a null activity, a null callback context or an empty action. A
     * JSONException from a missing or mistyped argument is caught and also returns false.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        try {
            // Starts false and is set true inside a branch only on success, so every error path
            // below leaves it false.
            boolean calledMethodStateRet = false;
            // Stored in the shared field before any branch runs, because the share helpers and
            // checkReturnDataSignature reply through this field rather than a parameter.
            this.callbackContext = callbackContext;
            if (baseActivity == null || this.callbackContext == null || TextUtils.isEmpty(action)) {
                return calledMethodStateRet;
            }
            if (ExecActionToast.equals(action)) {
                // An empty or missing message is silently skipped, but the action still counts as
                // handled.
                if (args.length() > 0 && !TextUtils.isEmpty(args.getString(0))) {
                    Utils.showLongTimeHintInfo(baseActivity, args.getString(0));
                }
                calledMethodStateRet = true;
            } else if (ExecActionGetHttpRequestParams.equals(action)) {
                // Needs two arguments: args[0] says whether to sign, and args[1] is the text to
                // sign.
                if (args.length() > 1) {
                    JSONArray resultJsonAry = new JSONArray();
                    resultJsonAry.put(SharedUtil.getLong(baseActivity, "loginUserIdNum"));
                    // The signature is the MD5 of args[1] with the stored login key appended; for
                    // example, args [false, anything] yields the fixed text NotNeedSign in slot 1.
                    resultJsonAry.put(args.getBoolean(0) ? Utils.getMD5Str(args.getString(1) + SharedUtil.getString(baseActivity, "loginMd5Key")) : "NotNeedSign");
                    resultJsonAry.put(20);
                    LogUtils.d("ExecActionGetHttpRequestParams:" + args.getString(1) + ">>>>>>>>" + resultJsonAry.getString(1));
                    // JavaScript receives a three-element array: the stored user id, the signature
                    // or NotNeedSign, then the fixed number.
                    callbackContext.success(resultJsonAry);
                    calledMethodStateRet = true;
                } else {
                    callbackContext.error("获取请求相关参数取消,参数数目不够!");
                }
            } else if (ExecActionLoadingShow.equals(action)) {
                // The show and close requests go as empty messages to the activity's main handler,
                // so the dialog changes on that handler's thread; no success callback is sent.
                if (args.length() > 0 && baseActivity != null && baseActivity.mainHandler != null) {
                    if (args.getBoolean(0)) {
                        baseActivity.mainHandler.sendEmptyMessage(StephenConfig.msg_showLoading);
                    } else {
                        baseActivity.mainHandler.sendEmptyMessage(StephenConfig.msg_closeLoading);
                    }
                    calledMethodStateRet = true;
                } else {
                    callbackContext.error("更改loading状态失败,参数数目不够或Handler获取失败!");
                }
            } else if (ExecActionCheckSignature.equals(action)) {
                // Verification and its callback happen inside checkReturnDataSignature, which
                // answers through the stored callback context.
                if (args.length() > 0 && !TextUtils.isEmpty(args.getString(0))) {
                    checkReturnDataSignature(args.getString(0));
                    calledMethodStateRet = true;
                } else {
                    callbackContext.error("验签取消,参数数目不够或参数内容为空!");
                }
            } else if (ExecActionHtml5OpenActivity.equals(action)) {
                // Both arguments must be non-empty strings even for branches that ignore args[1],
                // such as oldreport.
                if (args.length() > 1 && !TextUtils.isEmpty(args.getString(0)) && !TextUtils.isEmpty(args.getString(1))) {
                    // Matched with contains in this order, so the first branch whose marker
                    // appears anywhere in args[0] wins.
                    if (args.getString(0).contains("/calculator")) {
                        Bundle calcBundle = new Bundle();
                        calcBundle.putString("ParamWebLoadUrl", "/calculator?" + args.getString(1));
                        Utils.startActivityNoFinish(baseActivity, MainHtml5WebViewActivity.class, calcBundle);
                        callbackContext.success("");
                        calledMethodStateRet = true;
                    } else if (args.getString(0).contains("/accstandards")) {
                        Bundle calcBundle = new Bundle();
                        calcBundle.putString("ParamWebLoadUrl", "/accstandards?" + args.getString(1));
                        Utils.startActivityNoFinish(baseActivity, MainHtml5WebViewActivity.class, calcBundle);
                        callbackContext.success("");
                        calledMethodStateRet = true;
                    } else if (args.getString(0).contains("/uploadimage")) {
                        Bundle calcBundle = new Bundle();
                        calcBundle.putString("ParamWebLoadUrl", "/uploadimage?loanApplyPartInfo=" + args.getString(1));
                        // Unlike the other page branches, this one finishes the current activity
                        // after starting the upload page.
                        Utils.startActivityAndFinish(baseActivity, MainHtml5WebViewActivity.class, calcBundle);
                        callbackContext.success("");
                        calledMethodStateRet = true;
                    } else if (args.getString(0).contains("/oldreport")) {
                        Bundle reportBundle = new Bundle();
                        // Builds the query from the saved login user's role id, not from args[1].
                        reportBundle.putString("ParamWebLoadUrl", "/oldreport?userRoleId=" + StephenUserInfoTool.getInstance().getSaveLoginUser(baseActivity).getRoleId());
                        Utils.startActivityNoFinish(baseActivity, MainHtml5WebViewActivity.class, reportBundle);
                        callbackContext.success("");
                        calledMethodStateRet = true;
                    } else if (args.getString(0).contains("shareFromH5")) {
                        // Here args[1] must be a JSON object holding shareCommand and
                        // shareContent; a plain string throws JSONException, which the outer catch
                        // turns into false.
                        JSONObject shareParamForJson = args.getJSONObject(1);
                        if (shareParamForJson != null) {
                            // Title and description are fixed texts, and shareContent becomes the
                            // shared URL or email body; the helper's return value becomes the
                            // handled flag.
                            if ("shareToWX".equals(shareParamForJson.getString("shareCommand"))) {
                                calledMethodStateRet = shareContentToWeiXin("工作报告", "来自于汇智信图表分享", shareParamForJson.getString("shareContent"));
                            } else if ("shareToWXFriend".equals(shareParamForJson.getString("shareCommand"))) {
                                calledMethodStateRet = shareContentToWeiXinFriend("工作报告", "来自于汇智信图表分享", shareParamForJson.getString("shareContent"));
                            } else if ("shareToEmail".equals(shareParamForJson.getString("shareCommand"))) {
                                calledMethodStateRet = shareContentToEmail("工作报告", shareParamForJson.getString("shareContent"));
                            } else {
                                callbackContext.error("分享失败,没有对应分享命令!");
                            }
                        } else {
                            callbackContext.error("分享失败,分享参数获取失败!");
                        }
                    } else if (args.getString(0).contains("callFromH5")) {
                        // Dials whatever args[1] holds, converted to text.
                        StephenToolUtils.callPhoneNumber(baseActivity, args.get(1).toString());
                        callbackContext.success("");
                        calledMethodStateRet = true;
                    } else {
                        callbackContext.error("html5界面操作处理失败,操作类型不匹配!");
                    }
                } else {
                    callbackContext.error("html5界面打开处理取消,参数为空!");
                }
            } else if (ExecActionHtml5ActivityResult.equals(action)) {
                // The literal text null as args[1] is passed on as a Java null; any other
                // non-object value throws JSONException.
                if (args.length() > 1 && !TextUtils.isEmpty(args.getString(0)) && !TextUtils.isEmpty(args.getString(1))) {
                    // The result goes to the web view activity directly, or is re-packed as
                    // handler messages for the main activity; any other host gets an error.
                    if (baseActivity instanceof MainHtml5WebViewActivity) {
                        ((MainHtml5WebViewActivity) baseActivity).disposeActivityResult(args.getString(0), "null".equals(args.get(1).toString()) ? null : args.getJSONObject(1));
                        calledMethodStateRet = true;
                    } else if (baseActivity instanceof MainActivity) {
                        if (args.getString(0).contains("/pkgcredits")) {
                            // A null payload skips the message but still marks the action handled,
                            // and no success callback is sent in this branch.
                            JSONObject selectLoanJsonObj = "null".equals(args.get(1).toString()) ? null : args.getJSONObject(1);
                            if (selectLoanJsonObj != null) {
                                Intent selectLoanIntent = new Intent();
                                // The task and questionnaire ids are fixed at -1 so the receiver
                                // sees them set, while the loan fields come from the JSON keys
                                // selectLoanId, selectLoanName and selectLoanVersion.
                                selectLoanIntent.putExtra(TaskId, -1L);
                                selectLoanIntent.putExtra(QuestionnaireId, -1L);
                                selectLoanIntent.putExtra(SelectLoanId, selectLoanJsonObj.getLong("selectLoanId"));
                                selectLoanIntent.putExtra(SelectLoanName, selectLoanJsonObj.getString("selectLoanName"));
                                selectLoanIntent.putExtra(SelectLoanVersion, selectLoanJsonObj.getInt("selectLoanVersion"));
                                // The intent travels as the message object so the main handler can
                                // read its extras on its own thread.
                                Message selectLoanMsg = Message.obtain();
                                selectLoanMsg.what = 32;
                                selectLoanMsg.obj = selectLoanIntent;
                                baseActivity.mainHandler.sendMessage(selectLoanMsg);
                            }
                            calledMethodStateRet = true;
                        } else {
                            callbackContext.error("主界面html5界面操作处理失败,操作类型不匹配!");
                        }
                    } else {
                        callbackContext.error("html5界面返回处理失败,界面类型不匹配!");
                    }
                } else {
                    callbackContext.error("html5界面返回处理取消,参数为空!");
                }
            }
            // Branches that reported an error through the callback still return false here.
            return calledMethodStateRet;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returning true stops the WebView from loading every URL, tel or not; for a tel link, the
     * number is everything after the first tel: prefix.
     */
    @Override
    public boolean onOverrideUrlLoading(String url) {
        // dial tel: links natively and always intercept the load
        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            StephenToolUtils.callPhoneNumber(baseActivity, url.substring(url.indexOf("tel:") + "tel:".length()));
        }
        return true;
    }

    /**
     * Runs for each navigation, so any open soft keyboard is hidden on every page change, even one
     * the whitelist then rejects.
     */
    @Override
    public Boolean shouldAllowNavigation(String url) {
        // close input
        StephenToolUtils.LogD("vicky shouldAllowNavigation url:" + url);
        // Each link of the focus chain is checked, because hideSoftInputFromWindow needs a live
        // window token of the focused view.
        if (baseActivity != null && baseActivity.getCurrentFocus() != null && baseActivity.getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(baseActivity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return isAllowedUrl(url);
    }

    /**
     * Same keyboard handling and whitelist as navigation, applied to resource requests from the
     * page.
     */
    @Override
    public Boolean shouldAllowRequest(String url) {
        // close input
        StephenToolUtils.LogD("vicky shouldAllowRequest url:" + url);
        if (baseActivity != null && baseActivity.getCurrentFocus() != null && baseActivity.getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(baseActivity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return isAllowedUrl(url);
    }

    // only the app's own pages and the bank's server, so no other site reaches the plugin
    private boolean isAllowedUrl(String url) {
        // Accepts bundled asset pages under the www folder, or either configured domain passing
        // the boundary check below.
        return !TextUtils.isEmpty(url) && (url.startsWith("file:///android_asset/www/")
                || isBankUrl(url, DefaultConfig.getWebRequestDomain()) || isBankUrl(url, DefaultConfig.getXyWebApiDomain()));
    }

    // the domain itself or a path, query or fragment under it, not a longer host name
    private boolean isBankUrl(String url, String bankDomain) {
        // Example with domain abc: abc, abc/x, abc?q and abc#f pass, but abcd fails because the
        // next character is not one of / ? #. An empty configured domain never matches.
        return !TextUtils.isEmpty(bankDomain) && url.startsWith(bankDomain)
                && (url.length() == bankDomain.length() || "/?#".indexOf(url.charAt(bankDomain.length())) >= 0);
    }

    /**
     * Reads the title, description and URL from the keys shareTitle, shareDesc and shareUrl, then
     * shares them to a single chat.
     */
    private boolean shareContentToWeiXin(JSONObject resultJsonObj) throws JSONException {
        return shareContentToWeiXin(resultJsonObj.getString("shareTitle"), resultJsonObj.getString("shareDesc"), resultJsonObj.getString("shareUrl"));
    }

    /**
     * Returns true once the WeChat SDK accepted the request, which is before the user actually
     * finishes sharing. Each failure sends its own error callback and returns false.
     */
    private boolean shareContentToWeiXin(String shareTitle, String shareDesc, String shareUrl) {
        boolean result = true;
        // A new API object is created and registered with the app id on every call.
        IWXAPI WXApi = WXAPIFactory.createWXAPI(baseActivity, DefaultConfig.weiXinAppId, true);
        if (WXApi != null) {
            WXApi.registerApp(DefaultConfig.weiXinAppId);
            // Sharing goes ahead only when WeChat is installed and supports this SDK's API;
            // otherwise the page is asked to install it.
            if (WXApi.isWXAppInstalled() && WXApi.isWXAppSupportAPI()) {
                com.tencent.mm.sdk.modelmsg.WXWebpageObject webPage = new com.tencent.mm.sdk.modelmsg.WXWebpageObject();
                webPage.webpageUrl = shareUrl;
                com.tencent.mm.sdk.modelmsg.WXMediaMessage msg = new com.tencent.mm.sdk.modelmsg.WXMediaMessage(webPage);
                msg.title = shareTitle;
                msg.description = shareDesc;
                // The share logo drawable is turned into a bitmap, encoded to Base64 and decoded
                // back, which leaves the raw image bytes used as the thumbnail.
                msg.thumbData = Base64Util.decodeRetByte(BitmapUtil.bitmapToBase64String(BitmapUtil.drawableToBitmap(baseActivity.getResources()
                        .getDrawable(R.drawable.icon_weixin_share_logo))));
                // A thumbnail larger than 32768 bytes is rebuilt from the same logo scaled to 64
                // by 64.
                if (msg.thumbData.length > 32768) {
                    msg.thumbData = Base64Util.decodeRetByte(BitmapUtil.bitmapToBase64String(StephenToolUtils.scaleBitmap(BitmapUtil.drawableToBitmap(baseActivity.getResources()
                            .getDrawable(R.drawable.icon_weixin_share_logo)), 64, 64)));
                }
                com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction tag.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // The loading dialog stays up while WeChat handles the request, and the page gets
                // its success right away.
                if (WXApi.sendReq(req)) {
                    baseActivity.showLoadingDialog("微信好友分享请求中,请等待微信响应...");
                    callbackContext.success("");
                } else {
                    result = false;
                    callbackContext.error("微信通信失败,请重试!");
                }
            } else {
                result = false;
                callbackContext.error("不能使用微信分享,请先安装微信!");
            }
        } else {
            result = false;
            callbackContext.error("微信异常,不能分享至微信!");
        }
        return result;
    }

    /**
     * Same steps as shareContentToWeiXin except for the scene, which posts to the timeline, and
     * the dialog text.
     */
    private boolean shareContentToWeiXinFriend(String shareTitle, String shareDesc, String shareUrl) {
        boolean result = true;
        IWXAPI WXApi = WXAPIFactory.createWXAPI(baseActivity, DefaultConfig.weiXinAppId, true);
        if (WXApi != null) {
            WXApi.registerApp(DefaultConfig.weiXinAppId);
            if (WXApi.isWXAppInstalled() && WXApi.isWXAppSupportAPI()) {
                com.tencent.mm.sdk.modelmsg.WXWebpageObject webpage = new com.tencent.mm.sdk.modelmsg.WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareDesc;
                msg.thumbData = Base64Util.decodeRetByte(BitmapUtil.bitmapToBase64String(BitmapUtil.drawableToBitmap(baseActivity.getResources()
                        .getDrawable(R.drawable.icon_weixin_share_logo))));
                if (msg.thumbData.length > 32768) {
                    msg.thumbData = Base64Util.decodeRetByte(BitmapUtil.bitmapToBase64String(StephenToolUtils.scaleBitmap(BitmapUtil.drawableToBitmap(baseActivity.getResources()
                            .getDrawable(R.drawable.icon_weixin_share_logo)), 64, 64)));
                }
                com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // WXSceneTimeline targets the moments feed, where the other helper uses
                // WXSceneSession for a chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if (WXApi.sendReq(req)) {
                    baseActivity.showLoadingDialog("微信朋友圈分享请求中,请等待微信响应...");
                    callbackContext.success("");
                } else {
                    result = false;
                    callbackContext.error("微信通信失败,请重试!");
                }
            } else {
                result = false;
                callbackContext.error("不能使用微信分享,请先安装微信!");
            }
        } else {
            callbackContext.error("微信异常,不能分享至微信!");
            result = false;
        }
        return result;
    }

    /**
     * Only the subject and text are filled; no recipient is set, so the user picks the app and
     * address in the chooser.
     */
    private boolean shareContentToEmail(String shareTitle, String shareUrl) {
        boolean result;
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // Any exception while building or starting the intent is caught below and sent to the
            // page with its message.
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            emailIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            // Success is reported once the chooser starts, not when the mail is sent.
            baseActivity.startActivity(Intent.createChooser(emailIntent, "发送汇智信图表分享邮件..."));
            callbackContext.success("");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            callbackContext.error("不能分享至邮箱!" + "ErrorMsg:" + e.getMessage());
        }
        return result;
    }

    /**
     * Replies through the stored callback context with the original JSON on success, and with a
     * localized error string otherwise.
     */
    private void checkReturnDataSignature(String resultJson) {
        try {
            // A top level that is not a JSON object makes the cast below throw, and the catch
            // reports it as a conversion exception.
            JsonElement jsonElement = new com.google.gson.JsonParser().parse(resultJson);
            if (jsonElement != null) {
                // A response without a body is passed back as successful without any signature
                // check.
                JsonElement bodyElement = ((JsonObject) jsonElement).get("body");
                if (bodyElement != null) {
                    // Gson serializes the body again, so the signature is checked against this
                    // text, not the raw substring of the response.
                    String bodyJsonStr = bodyElement.toString();
                    JsonElement signElement = ((JsonObject) jsonElement).get("signature");
                    String signatureStr = null;
                    if (signElement != null) {
                        signatureStr = signElement.toString();
                    }
                    if (!TextUtils.isEmpty(signatureStr)) {
                        // toString on a string element keeps its quotes, so both ends are cut off;
                        // for example, "ab12" with quotes becomes ab12.
                        signatureStr = signatureStr.substring(1, signatureStr.length() - 1);
                    }
                    LogUtils.d("=验签=>bodyJsonStr:" + bodyJsonStr + ",signatureStr:" + signatureStr + ",加签:" + Utils.getMD5Str(bodyJsonStr + SharedUtil.getString(baseActivity, "loginMd5Key")));
                    // Valid only when the signature equals the MD5 of the body text with the
                    // stored login key appended, the same rule that getHttpRequestParams uses for
                    // signing.
                    if (!TextUtils.isEmpty(bodyJsonStr) && !TextUtils.isEmpty(signatureStr) && signatureStr.equals(Utils.getMD5Str(bodyJsonStr + SharedUtil.getString(baseActivity, "loginMd5Key")))) {
                        if (callbackContext != null) {
                            callbackContext.success(resultJson);
                        }
                    } else {
                        if (callbackContext != null) {
                            callbackContext.error(baseActivity.getString(R.string.OperationResultJsonConvertSignError));
                        }
                    }
                } else {
                    // The callback checks guard calls made when no context has been stored.
                    if (callbackContext != null) {
                        callbackContext.success(resultJson);
                    }
                }
            } else {
                if (callbackContext != null) {
                    callbackContext.error(baseActivity.getString(R.string.OperationResultJsonConvertFailure));
                }
            }
        } catch (Exception e) {
            // Parse errors, cast failures and any other runtime failure all end here, with the
            // exception message added to the error text.
            e.printStackTrace();
            if (callbackContext != null) {
                callbackContext.error(baseActivity.getString(R.string.OperationResultJsonConvertException) + "," + e.getMessage());
            }
        }
    }
}
