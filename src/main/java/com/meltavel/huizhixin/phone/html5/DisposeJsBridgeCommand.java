/*
 * Receives JavaScript bridge calls as JSON text, pulls out an action name and an argument array,
 * and dispatches on the action to show toasts, toggle the loading dialog, verify a signed result,
 * open web view screens, share, dial, or pass results back to the hosting activity. Each call with
 * both an action and arguments stores a fresh CommandResultCallBack in callbackContext, and the
 * private share and signature helpers report through that field, so handler must assign it before
 * they run. Parse failures are answered through a separate callback. The other BridgeHandler hooks
 * are empty.
 */
package com.meltavel.huizhixin.phone.html5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.util.LogUtils;
import com.britevo.library.activity.BaseActivity;
import com.britevo.library.config.StephenConfig;
import com.britevo.library.utils.Base64Util;
import com.britevo.library.utils.BitmapUtil;
import com.britevo.library.utils.JsonValidator;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.meltavel.huizhixin.library.jsbridge.BridgeHandler;
import com.meltavel.huizhixin.library.jsbridge.CallBackFunction;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainActivity;
import com.meltavel.huizhixin.phone.activity.MainHtml5WebViewActivity;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理JavaBridge传递过来的指令
 *
 */
public class DisposeJsBridgeCommand implements BridgeHandler {
    /**
     * Intent extra keys used when a loan selection is forwarded to the main activity; TaskId and
     * QuestionnaireId are always sent there as -1L.
     */
    public static final String TaskId = "TaskId";
    public static final String QuestionnaireId = "QuestionnaireId";

    /**
     * Extra keys for the selected loan's id, name and version, filled from the selectLoanId,
     * selectLoanName and selectLoanVersion fields of the html5 result object.
     */
    public static final String SelectLoanId = "SelectLoanId";
    public static final String SelectLoanName = "SelectLoanName";
    public static final String SelectLoanVersion = "SelectLoanVersion";

    public static final String SelectTradeId = "SelectTradeId";
    public static final String SelectTradeName = "SelectTradeName";

    /****************************************公共操作指令********************************************/

    /**
     * 弹出Toast信息指令
     * JSON参数：{"action":"toast","jsonMsg":"内容"}
     * 返回数据：无
     */
    public static final String ExecActionToast = "toast";

    /**
     * 显示与隐藏Loading圈的操作指令
     * JSON参数：{"action":"loadingShow","jsonMsg":true|false}
     * 返回数据：无
     * 说明：直接调用BaseActivity中的handler更新，
     * 因此，BaseActivity的handler无效则不能调用该指令！
     */
    public static final String ExecActionLoadingShow = "loadingShow";

    /**
     * 验签取消指令
     * JSON参数：{"action":"checkReturnDataSignature","jsonMsg":"返回数据"}
     * 返回数据：验签通过或取消
     */
    public static final String ExecActionCheckSignature = "checkReturnDataSignature";
    /**
     * 获取跳转http请求参数
     */
    public static final String ExecActionGetHttpRequestParams = "getHttpRequestParams";
    /**
     * html5界面跳转Activity指令
     * JSON参数：{"action":"html5OpenActivity","jsonMsg":"[功能模块标识,参数]"}
     * 返回数据：通过回调返回执行结果
     */
    public static final String ExecActionHtml5OpenActivity = "html5OpenActivity";
    /**
     * html5界面Activity ActivityResult处理指令
     * JSON参数：{"action":"html5ActivityResult","jsonMsg":"[功能标识,{参数}]"}
     * 返回数据：通过回调返回执行结果
     */
    public static final String ExecActionHtml5ActivityResult = "html5ActivityResult";

    /**
     * Callback for the command being handled. Each valid call to handler overwrites it, and the
     * share and signature helpers read it, so they answer whichever JavaScript callback was set
     * last.
     */
    protected CommandResultCallBack callbackContext;
    /**
     * Host activity used for toasts, starting screens, resources, shared preferences and its
     * mainHandler; handler does nothing at all when it is null.
     */
    protected BaseActivity baseActivity;


    /**
     * Only the activity is kept here; callbackContext stays null until handler receives a command
     * with both an action and arguments.
     */
    public DisposeJsBridgeCommand(BaseActivity activity) {
        this.baseActivity = activity;
    }

    //这些指令不发起网络请求,也不打开需返回结果的界面
    @Override
    public void callOnActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void disposeMainHandlerCallMethod(android.os.Message msg) {}

    @Override
    public void requestWebServerSuccess(int requestCode, String result) {}

    @Override
    public void requestWebServerFailure(int requestCode, String msg) {}

    /**
     * Parses data such as {"action":"toast","jsonMsg":"hi"} into action "toast" and args ["hi"],
     * then picks a branch by exact match on the action; an unknown action falls through and gets
     * no callback.
     */
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        // Any JSONException, whether from the top-level parse or from args getters inside the
        // branches, lands in the catch block and is answered with an error.
        try {
            if (baseActivity != null) {
                String action = null;
                JSONArray args = null;
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    // The object needs more than one key, so a payload holding only action or only
                    // jsonMsg leaves action or args null, and then nothing runs and nothing is
                    // answered.
                    if (jsonObject != null && jsonObject.length() > 1) {
                        if (jsonObject.has("action")) {
                            action = jsonObject.getString("action");
                        }
                        if (jsonObject.has("jsonMsg")) {
                            JsonValidator jsonValidator = new JsonValidator();
                            // jsonMsg is read as a string. Text that validates as JSON is parsed
                            // as an array, so "[\"/calculator\",\"a=1\"]" gives two elements, and
                            // valid JSON that is not an array makes JSONArray throw. Other text
                            // such as hello becomes a one-element array.
                            boolean isJson = jsonValidator.validate(jsonObject.getString("jsonMsg"));
                            if (isJson) {
                                args = new JSONArray(jsonObject.getString("jsonMsg"));
                            } else {
                                args = new JSONArray();
                                args.put(jsonObject.getString("jsonMsg"));
                            }
                        }
                    }
                }
                if (action != null && args != null) {
                    // A fresh wrapper is made for each command; the helpers below read this field
                    // rather than taking the callback as a parameter.
                    callbackContext = new CommandResultCallBack(callBackFunction);
                    /****************************************公共处理********************************************/
                    //弹出Toast信息指令
                    if (ExecActionToast.equals(action)) {
                        // Empty or missing text shows nothing, and this branch sends no callback
                        // in either case.
                        if (args.length() > 0 && !TextUtils.isEmpty(args.getString(0))) {
                            Utils.showLongTimeHintInfo(baseActivity, args.getString(0));
                        }
                    }
                    //显示与隐藏Loading圈的操作指令
                    else if (ExecActionLoadingShow.equals(action)) {
                        // The dialog is toggled by posting a message to the activity's
                        // mainHandler, so it changes on that handler's thread; no success callback
                        // is sent.
                        if (args.length() > 0 && baseActivity != null && baseActivity.mainHandler != null) {
                            // getBoolean accepts a boolean or the strings true and false in any
                            // case; any other value throws JSONException and is answered by the
                            // catch block.
                            if (args.getBoolean(0)) {
                                baseActivity.mainHandler.sendEmptyMessage(StephenConfig.msg_showLoading);//显示Loading
                            } else {
                                baseActivity.mainHandler.sendEmptyMessage(StephenConfig.msg_closeLoading);//隐藏Loading
                            }
                        } else {
                            callbackContext.error("更改loading状态失败,参数数目不够或Handler获取失败!");
                        }
                    }
                    //验签取消指令
                    else if (ExecActionCheckSignature.equals(action)) {
                        if (args.length() > 0 && !TextUtils.isEmpty(args.getString(0))) {
                            // The helper answers the callback itself, with the original text on
                            // success or an error string resource on failure.
                            checkReturnDataSignature(args.getString(0));
                        } else {
                            callbackContext.error("验签取消,参数数目不够或参数内容为空!");
                        }
                    }
                    /****************************************HTML5页面处理********************************************/
                    //html5界面跳转Activity指令
                    else if (ExecActionHtml5OpenActivity.equals(action)) {
                        // Needs two non-empty elements: a route marker at index 0 and a payload at
                        // index 1. Markers are matched with contains, and the first hit wins in
                        // the order calculator, oldreport, shareFromH5, callFromH5.
                        if (args.length() > 1 && !TextUtils.isEmpty(args.getString(0)) && !TextUtils.isEmpty(args.getString(1))) {
                            //打开计算器界面
                            if (args.getString(0).contains("/calculator")) {
                                Bundle mBundle = new Bundle();
                                // The payload is appended as a query string, so args
                                // ["/calculator","a=1"] opens the web view with "/calculator?a=1".
                                mBundle.putString("ParamWebLoadUrl", "/calculator?" + args.getString(1));
                                Utils.startActivityNoFinish(baseActivity, MainHtml5WebViewActivity.class, mBundle);
                                callbackContext.success("");
                                //打开报告界面
                            } else if (args.getString(0).contains("/oldreport")) {
                                Bundle mBundle = new Bundle();
                                StephenUserInfoTool loadLoginUser = StephenUserInfoTool.getInstance();
                                // The payload is ignored here. The query carries the saved login
                                // user's role id, so role 5 gives "/oldreport?userRoleId=5".
                                mBundle.putString("ParamWebLoadUrl", "/oldreport?userRoleId=" + loadLoginUser.getSaveLoginUser(baseActivity).getRoleId());
                                Utils.startActivityNoFinish(baseActivity, MainHtml5WebViewActivity.class, mBundle);
                                callbackContext.success("");
                                //分享功能
                            } else if (args.getString(0).contains("shareFromH5")) {
                                // Index 1 must be a JSON object; a plain string there throws
                                // JSONException, which is answered by the catch block.
                                JSONObject shareParamForJson = args.getJSONObject(1);
                                if (shareParamForJson != null) {
                                    // shareCommand selects the target, and shareContent is passed
                                    // on as the shared URL or mail text with a fixed title and
                                    // description. Each share helper answers the callback itself.
                                    if ("shareToWX".equals(shareParamForJson.getString("shareCommand"))) {//分享至微信好友
                                        shareContentToWeiXin("工作报告", "来自于汇智信图表分享", shareParamForJson.getString("shareContent"));
                                    } else if ("shareToWXFriend".equals(shareParamForJson.getString("shareCommand"))) {//分享至微信朋友圈
                                        shareContentToWeiXinFriend("工作报告", "来自于汇智信图表分享", shareParamForJson.getString("shareContent"));
                                    } else if ("shareToEmail".equals(shareParamForJson.getString("shareCommand"))) {//分享至邮箱
                                        shareContentToEmail("工作报告", shareParamForJson.getString("shareContent"));
                                    } else {
                                        callbackContext.error("分享失败,没有对应分享命令!");
                                    }
                                } else {
                                    callbackContext.error("分享失败,分享参数获取失败!");
                                }
                                //拨打电话
                            } else if (args.getString(0).contains("callFromH5")) {
                                // get(1).toString() passes the element as text, so a numeric
                                // payload such as 12345 becomes "12345". Success is reported as
                                // soon as the number is handed off, not when a call connects.
                                StephenToolUtils.callPhoneNumber(baseActivity, args.get(1).toString());
                                callbackContext.success("");
                            }//htm5界面操作处理
                            else {
                                callbackContext.error("html5界面操作处理失败,操作类型不匹配!");
                            }
                        } else {
                            callbackContext.error("html5界面打开处理取消,参数为空!");
                        }
                    }
                    //html5界面返回信息指令
                    else if (ExecActionHtml5ActivityResult.equals(action)) {
                        // Same two-element check as html5OpenActivity; what follows depends on the
                        // concrete type of the hosting activity.
                        if (args.length() > 1 && !TextUtils.isEmpty(args.getString(0)) && !TextUtils.isEmpty(args.getString(1))) {
                            if (baseActivity instanceof MainHtml5WebViewActivity) {
                                ((MainHtml5WebViewActivity) baseActivity).disposeActivityResult(args.getString(0), "null".equals(args.get(1).toString()) ? null : args.getJSONObject(1));
                            } else if (baseActivity instanceof MainActivity) {
                                //录入选择贷款品种
                                if (args.getString(0).contains("/pkgcredits")) {
                                    // Same "null" handling as above. A null object skips the
                                    // forward without sending any callback.
                                    JSONObject jsonObject = "null".equals(args.get(1).toString()) ? null : args.getJSONObject(1);
                                    if (jsonObject != null) {
                                        Intent mIntent = new Intent();
                                        // getLong, getString and getInt throw JSONException when a
                                        // field is missing or of the wrong type, so an incomplete
                                        // selection reaches the catch block before any message is
                                        // sent.
                                        mIntent.putExtra(TaskId, -1L);
                                        mIntent.putExtra(QuestionnaireId, -1L);
                                        mIntent.putExtra(SelectLoanId, jsonObject.getLong("selectLoanId"));
                                        mIntent.putExtra(SelectLoanName, jsonObject.getString("selectLoanName"));
                                        mIntent.putExtra(SelectLoanVersion, jsonObject.getInt("selectLoanVersion"));

                                        //通知主界面选择贷款品种
                                        Message msg = Message.obtain();
                                        // The intent travels to MainActivity through mainHandler
                                        // as a message with what 32 and the intent as obj, so that
                                        // handler must act on 32 for the selection to arrive. No
                                        // success callback is sent on this path.
                                        msg.what = 32;
                                        msg.obj = mIntent;
                                        baseActivity.mainHandler.sendMessage(msg);
                                    }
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
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A new wrapper is used because callbackContext may still be null, or may hold an
            // earlier command's callback, when parsing fails before it is assigned.
            new CommandResultCallBack(callBackFunction).error("指令参数解析异常!" + e.getMessage());
        }
    }

    /**
     * 通过Json数据进行微信分享(分享至微信好友)
     *
     * @param resultJsonObj
     * @throws JSONException
     */
    private void shareContentToWeiXin(JSONObject resultJsonObj) throws JSONException {
        // Reads shareTitle, shareDesc and shareUrl; a missing key throws JSONException to the
        // caller.
        shareContentToWeiXin(resultJsonObj.getString("shareTitle"), resultJsonObj.getString("shareDesc"), resultJsonObj.getString("shareUrl"));
    }

    /**
     * 微信分享(分享至微信好友)
     *
     * @param shareTitle
     * @param shareDesc
     * @param shareUrl
     */
    private void shareContentToWeiXin(String shareTitle, String shareDesc, String shareUrl) {
        // The API is created and registered on every share. The request is built only when WeChat
        // is installed and reports API support; otherwise the callback gets the install prompt.
        IWXAPI api = WXAPIFactory.createWXAPI(baseActivity, DefaultConfig.weiXinAppId, true);
        if (api != null) {
            api.registerApp(DefaultConfig.weiXinAppId);//将应用的appId注册到微信
            if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                //初始化一个WXWebpageObject对象
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = shareUrl;
                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.title = shareTitle;
                msg.description = shareDesc;

                //设置分享内容的Logo Logo应小于32K
                msg.thumbData = Base64Util.decodeRetByte(BitmapUtil.bitmapToBase64String(BitmapUtil.drawableToBitmap(baseActivity.getResources().getDrawable(R.drawable.icon_weixin_share_logo))));
                if (msg.thumbData.length > 32768) {
                    msg.thumbData = Base64Util.decodeRetByte(BitmapUtil.bitmapToBase64String(StephenToolUtils.scaleBitmap(BitmapUtil.drawableToBitmap(baseActivity.getResources().getDrawable(R.drawable.icon_weixin_share_logo)), 64, 64)));
                }

                //将msg对象编码成Req发送出去
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id of this request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // WXSceneSession sends to a chat. The friend-circle method differs only in using
                // WXSceneTimeline and in its dialog text.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // true from sendReq only means the request was handed to WeChat. Success is
                // reported at once while a loading dialog waits for WeChat's response, which does
                // not come back through this class.
                if (api.sendReq(req)) {
                    baseActivity.showLoadingDialog("微信好友分享请求中,请等待微信响应...");
                    callbackContext.success("");
                } else {
                    callbackContext.error("微信通信失败,请重试!");
                }
            } else {
                callbackContext.error("不能使用微信分享,请先安装微信!");
            }
        } else {
            callbackContext.error("微信异常,不能分享至微信!");
        }
    }

    /**
     * 微信分享(分享至微信朋友圈)
     *
     * @param shareTitle
     * @param shareDesc
     * @param shareUrl
     */
    private void shareContentToWeiXinFriend(String shareTitle, String shareDesc, String shareUrl) {
        // Same flow as shareContentToWeiXin, including registration, the install check and the
        // 32768-byte thumbnail fallback.
        IWXAPI api = WXAPIFactory.createWXAPI(baseActivity, DefaultConfig.weiXinAppId, true);
        if (api != null) {
            api.registerApp(DefaultConfig.weiXinAppId);//将应用的appId注册到微信
            if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                //初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;

                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareDesc;

                //设置分享内容的Logo Logo应小于32K
                msg.thumbData = Base64Util.decodeRetByte(BitmapUtil.bitmapToBase64String(BitmapUtil.drawableToBitmap(baseActivity.getResources().getDrawable(R.drawable.icon_weixin_share_logo))));
                if (msg.thumbData.length > 32768) {
                    msg.thumbData = Base64Util.decodeRetByte(BitmapUtil.bitmapToBase64String(StephenToolUtils.scaleBitmap(BitmapUtil.drawableToBitmap(baseActivity.getResources().getDrawable(R.drawable.icon_weixin_share_logo)), 64, 64)));
                }

                //将msg对象编码成Req发送出去
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // WXSceneTimeline posts to the friend circle instead of a chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if (api.sendReq(req)) {
                    baseActivity.showLoadingDialog("微信朋友圈分享请求中,请等待微信响应...");
                    callbackContext.success("");
                } else {
                    callbackContext.error("微信通信失败,请重试!");
                }
            } else {
                callbackContext.error("不能使用微信分享,请先安装微信!");
            }
        } else {
            callbackContext.error("微信异常,不能分享至微信!");
        }
    }

    /**
     * 邮件分享
     *
     * @param shareTitle
     * @param shareUrl
     */
    private void shareContentToEmail(String shareTitle, String shareUrl) {
        try {
            // ACTION_SEND wrapped in a chooser lets the user pick any app that accepts the type.
            // The content goes into EXTRA_TEXT, and no recipient is set.
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            emailIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            baseActivity.startActivity(Intent.createChooser(emailIntent, "发送汇智信图表分享邮件..."));
            // Success only means the chooser was started, not that mail was sent. Any exception
            // while building or starting it becomes an error callback with its message.
            callbackContext.success("");
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("不能分享至邮箱!ErrorMsg:" + e.getMessage());
        }
    }

    /**
     * check签名是否有效，若有效则将数据返回
     *
     * @param resultJson
     */
    private void checkReturnDataSignature(String resultJson) {
        // Expects an object with an optional body and signature. The check recomputes the MD5 of
        // body's JSON text followed by the value stored under loginMd5Key, then compares it with
        // signature.
        try {
            JsonParser parser = new JsonParser();
            //将JSON的String 转成一个JsonElement对象
            JsonElement jsonObject = parser.parse(resultJson);
            if (jsonObject != null) {
                // Casting to JsonObject throws ClassCastException when the text is an array or a
                // primitive; the broad catch turns that into the conversion-exception error.
                JsonElement bodyJsonStrObj = ((JsonObject) jsonObject).get("body");
                if (bodyJsonStrObj != null) {
                    // toString serialises body back to compact JSON, so the hashed text is Gson's
                    // rendering, and whitespace from the original text is not part of it.
                    String bodyJsonStr = bodyJsonStrObj.toString();
                    JsonElement signatureStrObj = ((JsonObject) jsonObject).get("signature");
                    String signatureStr = null;
                    if (signatureStrObj != null) {
                        signatureStr = signatureStrObj.toString();
                    }
                    if (!TextUtils.isEmpty(signatureStr)) {
                        // A string JsonElement prints with its quotes, so dropping the first and
                        // last characters gives the raw value: "\"ab12\"" becomes ab12.
                        signatureStr = signatureStr.substring(1, signatureStr.length() - 1);
                    }
                    LogUtils.d("=验签=>bodyJsonStr:" + bodyJsonStr + ",signatureStr:" + signatureStr);
                    // Example: with body {"a":1} and stored key k, the string {"a":1}k is hashed,
                    // and the stripped signature must equal getMD5Str of it exactly.
                    if (!TextUtils.isEmpty(bodyJsonStr) && !TextUtils.isEmpty(signatureStr) && signatureStr.equals(Utils.getMD5Str(bodyJsonStr + SharedUtil.getString(baseActivity, "loginMd5Key")))) {
                        if (callbackContext != null) {
                            // On a match, the whole original text, envelope included, goes back to
                            // JavaScript.
                            callbackContext.success(resultJson);
                        }
                    } else {
                        if (callbackContext != null) {
                            callbackContext.error(baseActivity.getString(R.string.OperationResultJsonConvertSignError));
                        }
                    }
                } else {
                    if (callbackContext != null) {
                        // A payload without a body skips the signature comparison and is returned
                        // unchanged as success.
                        callbackContext.success(resultJson);
                    }
                }
            } else {
                if (callbackContext != null) {
                    // The three failure paths use different string resources: conversion failure
                    // here, signature error on a mismatch, and conversion exception, with the
                    // exception message appended, in the catch block.
                    callbackContext.error(baseActivity.getString(R.string.OperationResultJsonConvertFailure));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackContext != null) {
                callbackContext.error(baseActivity.getString(R.string.OperationResultJsonConvertException) + "," + e.getMessage());
            }
        }
    }
}
