/*
 * Receives JSON commands that HTML5 pages send over the JS bridge, runs the native operation named
 * by each command's action, and reports results back through the page's callback. handler parses
 * the message into action, param and jsonArgs, then walks one long if/else chain. Each branch
 * either acts directly (opening web pages, returning version or bank data, saving login info) or
 * hands off to the camera, record and other-tool helpers built in the constructor. Many operations
 * finish later, so the latest callback is kept in a field and reused by callOnActivityResult, the
 * share-result methods and the web-request success and failure methods, which route by request
 * code to whichever code started the work. The hosting activity must pass its activity results,
 * main-handler messages and web-request outcomes into these methods for delegated commands to
 * complete.
 */
package com.meltavel.huizhixin.phone.html5;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.JsonValidator;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.tencent.tauth.Tencent;
import com.meltavel.huizhixin.library.html5.JsCommandResultCallBack;
import com.meltavel.huizhixin.library.jsbridge.BridgeHandler;
import com.meltavel.huizhixin.library.jsbridge.CallBackFunction;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.ChangeBankActivity;
import com.meltavel.huizhixin.phone.activity.MainWebViewActivity;
import com.meltavel.huizhixin.phone.activity.MainWebViewTwoActivity;
import com.meltavel.huizhixin.phone.activity.SplashActivity;
import com.meltavel.huizhixin.phone.bean.BeanRequestUploadSurveyHtml;
import com.meltavel.huizhixin.phone.bean.BeanResponseBase;
import com.meltavel.huizhixin.phone.bean.BeanResponseLoginBase;
import com.meltavel.huizhixin.phone.bean.ContactInfo;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.config.StephenApplication;
import com.meltavel.huizhixin.phone.entity.GoSurveyPage;
import com.meltavel.huizhixin.phone.entity.TranUserInfoBiz;
import com.meltavel.huizhixin.phone.tool.StephenDialogTool;
import com.meltavel.huizhixin.phone.tool.StephenJpushAliasTool;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;
import com.meltavel.huizhixin.phone.wxapi.TencentBaseUiListener;

import org.json.JSONObject;

/**
 * 统一处理来自Html5的JsCommand命令行
 **/
public class DisposeWebViewJsCommand implements BridgeHandler {

    /*Base命令*/
    public static final String[] ExecActionHtml5AllCommandAry = {
            "showLog","doDismiss","doBack","shareToWX","shareToWXFriend","shareToEmail",
            "qxtTakePictureUpload","showAccStandard","backInfoMesg","kJSUploadLocationHandler",
            "kJSStartRecordVoiceHandler","kJSStopRecordVoiceHandler","kJSStartPlayVoiceHandler","kJSPausePlayVoiceHandler","kJSRePlayVoiceHandler",
            "kJSStopPlayVoiceHandler","showLoginView","kJSDownloadVoiceHandler","getInuqireUserInfo",
            "kJSGetLocationHandler","kJSTakePhotosHandler","doTakePictureOcr","kJSGoRefuseHandler","kJSGoScoreHandler",
            "showDaiProduct","showProductInfo","kJSReaserchNativeHandler","goApplyInfoReady","goApplyInfoFill","goApplyInfoView",
            "goViewSurvey","kJSNativeGoInquireHandler","kJSNativeInquireApointHandler","goLoadOnceQuery",
            "setLoginUserInfo","kJSLogoutHandler","getCurrentVersion","getCurrentVersionCode",
            "startDownloadApp","goUserHologram","getLocationAllInfo","qrCodeOperation","selectContactInfo",
            "transferJsCommand","goPreLoanApply","goPreResultHandler","getCurrentAppLoadType","goToChangeBank",
            "getCurrentBankId","getCurrentUseDomain","getIsLocalPkgVersion","getIsAndroidPkg","callTakePhotoHandler",
            "callResearchHtmlSave"
    };
    /*Base命令*/
    public static final String Js_ShowDebugLog = "showLog";
    /**
     * The Js_ constants are the action names a page sends; handler tests them in a fixed order,
     * mostly with String.contains, so an action matches a constant whenever the action text
     * appears inside that constant, and the first matching branch wins.
     */
    public static final String Js_DoDismiss = "doDismiss";
    public static final String Js_DoBack = "doBack";
    public static final String Js_ShareWX = "shareToWX";
    public static final String Js_ShareMoment = "shareToWXFriend";
    public static final String Js_ShareEmail = "shareToEmail";
    /**
     * These three QR-code action names are dispatched by handler but do not appear in
     * ExecActionHtml5AllCommandAry.
     */
    public static final String Js_QrCodeSaveToAlbum = "saveToAlbum";
    public static final String Js_QrCodeShareToQQ = "shareToQQ";
    public static final String Js_QrCodeShareToWeChat = "shareToWeChat";
    public static final String Js_TakePictureQxtUpload = "qxtTakePictureUpload";
    public static final String Js_ShowAccStandard = "showAccStandard";
    public static final String Js_UploadImgBack = "backInfoMesg";
    public static final String Js_UploadLocation = "kJSUploadLocationHandler";
    public static final String Js_StartRecord = "kJSStartRecordVoiceHandler";
    public static final String Js_StopRecord = "kJSStopRecordVoiceHandler";
    public static final String Js_PlayRecord = "kJSStartPlayVoiceHandler";
    public static final String Js_PauseRecord = "kJSPausePlayVoiceHandler";
    public static final String Js_ReplayRecord = "kJSRePlayVoiceHandler";
    public static final String Js_StopPlayRecord = "kJSStopPlayVoiceHandler";
    public static final String Js_BackLogin = "showLoginView";
    public static final String Js_DownloadRecord = "kJSDownloadVoiceHandler";
    public static final String Js_GetCheckUserInfo = "getInuqireUserInfo";
    public static final String Js_GetLocation = "kJSGetLocationHandler";
    public static final String Js_TakePictureUpload = "kJSTakePhotosHandler";
    public static final String Js_TakePictureOcr= "doTakePictureOcr";
    public static final String Js_GoRefusePage = "kJSGoRefuseHandler";
    public static final String Js_GoScorePage = "kJSGoScoreHandler";
    public static final String Js_SelectProduct = "showDaiProduct";
    public static final String Js_GoProductInfo = "showProductInfo";
    public static final String Js_SelectSuitProduct = "kJSReaserchNativeHandler";
    public static final String Js_GoApplyInfoReady = "goApplyInfoReady";
    public static final String Js_GoApplyInfoFill = "goApplyInfoFill";
    public static final String Js_GoApplyInfoView = "goApplyInfoView";
    public static final String Js_GoViewSurvey = "goViewSurvey";
    public static final String Js_GoSurveyPage = "kJSNativeGoInquireHandler";
    public static final String Js_GoAppointment = "kJSNativeInquireApointHandler";
    public static final String Js_GoLoadOnceQuery = "goLoadOnceQuery";
    public static final String Js_SetLoginUserInfo = "setLoginUserInfo";
    public static final String Js_LogoutJpushExit = "kJSLogoutHandler";
    public static final String Js_GetCurrentVersion = "getCurrentVersion";
    public static final String Js_GetCurrentVersionCode = "getCurrentVersionCode";
    public static final String Js_StartDownloadApp = "startDownloadApp";
    public static final String Js_GoUserHologram = "goUserHologram";
    public static final String Js_GetLocationAllInfo = "getLocationAllInfo";
    public static final String Js_QrCodeOperation = "qrCodeOperation";
    public static final String Js_SelectContactInfo = "selectContactInfo";
    public static final String Js_TransferJsCommand = "transferJsCommand";
    public static final String Js_GoPreLoanApply = "goPreLoanApply";
    public static final String Js_GoPreResultHandler = "goPreResultHandler";
    public static final String Js_GetCurrentAppLoadType = "getCurrentAppLoadType";
    public static final String Js_GetCurrentUseDomain = "getCurrentUseDomain";
    public static final String Js_GoToChangeBank = "goToChangeBank";
    public static final String Js_GetCurrentBankId = "getCurrentBankId";
    public static final String Js_GetIsLocalPkgVersion = "getIsLocalPkgVersion";
    public static final String Js_GetIsAndroidPkg = "getIsAndroidPkg";
    /**
     * handler sends this action to the camera helper with mode 2, next to mode 0 for
     * kJSTakePhotosHandler and mode 1 for qxtTakePictureUpload.
     */
    public static final String Js_TakePictureLoanUpload = "callTakePhotoHandler";
    public static final String Js_CallResearchHtmlSave = "callResearchHtmlSave";


    /**
     * Html5调用Native命令
     */
    /*Native命令*/
    public static final String N_GetCustomerItemInfo = "GetCustomerItemInfo";
    public static final String N_GetLoanViewParams = "doGetLoanParams";
    public static final String N_GetLoanStartParams = "doGetCreditaParams";
    public static final String N_PreLoanApplyBack = "preLoanApplyBack";
    /**
     * Holds the same text as Js_GoPreResultHandler and is the constant handler actually compares
     * against for that action.
     */
    public static final String N_GoPreResultHandler = "goPreResultHandler";
    public static final String N_AutoSaveTempSurvey = "autoSaveTempSurvey";
    public static final String N_LoanApplyViewCommit = "loanApplyViewCommit";
    public static final String N_LoanApplyViewBack = "loanApplyViewBack";
    public static final String N_RefreshApplyInfo = "refreshApplyInfo";
    public static final String N_RefreshApplyRecord = "refreshApplyRecord";
    public static final String N_RefreshSurvey = "refreshSurvey";
    public static final String N_SetTabIndexHandler = "kJSSetTabIndexHandler";
    public static final String N_LoginTimeOutOperation = "loginTimeOutOperation";
    public static final String N_RecommandProduct = "RecommandProduct";


    /*属性*/
    protected BaseActivity baseActivity;
    /*相机命令*/
    protected JsCommandCamera jsCommandCamera;
    /*语音命令*/
    protected JsCommandRecord jsCommandRecord;
    /*其它Tool*/
    protected JsCommandOtherTool jsCommandOtherTool;
    /*Js回调统一处理*/
    protected JsCommandResultCallBack callbackContext;
    /*QQ回调统一处理*/
    private TencentBaseUiListener tencentBaseUiListener;

    /*构造*/
    public DisposeWebViewJsCommand(BaseActivity activity){
        // The three helpers all share this activity and are created once per handler object, so
        // any state they keep lasts across bridge calls and is still there when their activity or
        // network results come back.
        this.baseActivity=activity;
        this.jsCommandRecord=new JsCommandRecord(this.baseActivity);
        this.jsCommandCamera=new JsCommandCamera(this.baseActivity);
        this.jsCommandOtherTool=new JsCommandOtherTool(this.baseActivity);
    }

    /*调用入口*/
    @Override
    public void handler(String data, final CallBackFunction callBackFunction) {
        // Any exception thrown inside this block, including a JSONException from reading a missing
        // key in jsonArgs, reaches the catch at the end and is reported to the page as an error.
        try {
            // Every raw bridge message is printed to standard output before parsing.
            System.out.println("=====NativeDisposeJsBridgeCommand======>"+data);
            /*统一回调*/
            callbackContext=new JsCommandResultCallBack(callBackFunction);
            /*初始化参数*/
            String action= null;
            // param starts as empty text and action as null. A message with no usable action
            // therefore falls past every branch, and the page gets no callback at all.
            String param="";
            JSONObject jsonArgs=null;

            /*解析json*/
            if (!TextUtils.isEmpty(data)){
                // Only text that JsonValidator accepts is parsed. Any other text leaves action
                // null and the command is dropped without a reply.
                JsonValidator jsonValidator=new JsonValidator();
                if (jsonValidator.validate(data)){
                    JSONObject paramJSONObject=new JSONObject(data);
                    if (paramJSONObject!=null && paramJSONObject.length()>0){
                        if (paramJSONObject.has("action")){
                            // Expected message shape is an object with an action string plus an
                            // optional jsonArgs object and/or param value, e.g.
                            // {"action":"getCurrentVersion"}.
                            action=paramJSONObject.getString("action");
                        }
                        if (paramJSONObject.has("jsonArgs")){
                            jsonArgs=paramJSONObject.getJSONObject("jsonArgs");
                        }
                        if (paramJSONObject.has("param")){
                            // When param is itself an object, e.g. {"action":"x","param":{"a":1}},
                            // param receives its JSON text and, if jsonArgs was absent, the same
                            // object is used as jsonArgs. If param is plain text, the inner
                            // getJSONObject throws and that exception is ignored.
                            param=paramJSONObject.getString("param");
                            if (jsonArgs==null){
                                try {
                                    jsonArgs=paramJSONObject.getJSONObject("param");
                                }catch (Exception e){
                                }
                            }
                        }
                    }
                }
            }

            // From here on the callback field already points at this call's callback, so each
            // branch either replies now or leaves the reply to a later asynchronous result.
            if (!TextUtils.isEmpty(action)){
                // Without an activity no branch can run, so the page gets an immediate error.
                if (baseActivity==null){
                    callbackContext.error("致命错误,没有上下文!");
                }else {
                    // jsonArgs is never null past this point, so branches can call its getters
                    // without a null check; a missing key still throws and ends in the catch
                    // block.
                    if (jsonArgs==null){
                        jsonArgs=new JSONObject();
                    }

                    ((StephenApplication) baseActivity.getApplication()).setDisposeWebViewJsCommand(this);

                    // On the second web screen, param and jsonArgs are handed to the activity's
                    // result handling. On the main web screen, the activity's back-hint logic
                    // runs. Any other screen gets an error.
                    if (Js_DoBack.contains(action) || Js_DoDismiss.contains(action)){
                        if (baseActivity instanceof MainWebViewTwoActivity){
                            MainWebViewTwoActivity webViewTwoActivity=(MainWebViewTwoActivity) baseActivity;
                            webViewTwoActivity.disposeActivityResult(param,jsonArgs!=null? ("null".equals(jsonArgs.toString())?null:jsonArgs):null);
                        }else if (baseActivity instanceof MainWebViewActivity){
                            baseActivity.finalBackHintOperation();
                        }else {
                            callbackContext.error("html5界面类型无匹配(Js_DoBack/Js_DoDismiss),忽略!");
                        }
                    }else if (Js_GoToChangeBank.equals(action)){
                        // An optional param goes along as ParamBase. The bank screen is started
                        // with clear-top and the current screen is finished. The fade animation
                        // call has to come right after the start call to apply to that transition.
                        Bundle bundle=new Bundle();
                        if (!TextUtils.isEmpty(param)){
                            bundle.putString("ParamBase",param);
                        }
                        Utils.startActivityAndClearTopFinish(baseActivity, ChangeBankActivity.class,bundle);
                        baseActivity.overridePendingTransition(R.anim.activity_alpha_in_anim,R.anim.activity_alpha_out_anim);
                    }else if (Js_GetCurrentBankId.equals(action)){
                        // A stored bank id of zero or above is returned as text, e.g. 12 becomes
                        // "12"; a negative value produces an error.
                        long localBankId=SharedUtil.getLong(baseActivity,"localBankId");
                        if (localBankId>=0){
                            callbackContext.success(String.valueOf(localBankId));
                        }else {
                            callbackContext.error("银行Id为空...");
                        }
                    }else if (Js_GetIsLocalPkgVersion.equals(action)){
                        // Both package queries answer "YES" with no check, since this code only
                        // runs in the installed Android package.
                        callbackContext.success("YES");
                    }else if (Js_GetIsAndroidPkg.equals(action)){
                        callbackContext.success("YES");
                    }else if (Js_ShareWX.equals(action)){
                        // Title and description are fixed text; only param, the shared content,
                        // comes from the page. The share helper receives the callback so it can
                        // reply.
                        jsCommandOtherTool.shareContentToWeiXin(callbackContext,"工作报告",
                                "来自于"+baseActivity.getString(R.string.app_name)+"图表分享",param);
                    }else if (Js_ShareMoment.equals(action)){
                        jsCommandOtherTool.shareContentToWeiXinFriend(callbackContext,"工作报告",
                                "来自于"+baseActivity.getString(R.string.app_name)+"图表分享",param);
                    }else if (Js_ShareEmail.equals(action)){
                        jsCommandOtherTool.shareContentToEmail(callbackContext,"工作报告",param);
                    }else if (Js_LogoutJpushExit.contains(action)){
                        // Logout only resets the push alias by passing false; the page receives no
                        // callback from this branch.
                        new StephenJpushAliasTool(baseActivity).startJPushOnlyAlias(false);
                    }else if (Js_GoViewSurvey.contains(action)){
                        Bundle bundle=new Bundle();
                        // param is appended directly after the web request domain with no
                        // separator, so the page must send a path that begins with one.
                        bundle.putString("ParamWebLoadUrl", DefaultConfig.getWebRequestDomain()+param);
                        Utils.startActivityNoFinish(baseActivity, MainWebViewTwoActivity.class,bundle);
                    }else if(Js_SelectContactInfo.contains(action)){
                        // Only starts the contact picker. The reply is sent later by
                        // callOnActivityResult under req_SelectContact, using the callback stored
                        // by this call.
                        StephenToolUtils.callSelectContact(baseActivity);
                    }else if(Js_CallResearchHtmlSave.contains(action)){
                        // Needs a saved login user. jsonArgs must hold researchId (long), pageType
                        // (int) and showHtml (string), and the request uses code 20, so the reply
                        // comes from case 20 of requestWebServerSuccess or
                        // requestWebServerFailure.
                        BeanResponseLoginBase.Biz userInfoBiz=StephenUserInfoTool.getInstance().getSaveLoginUser(baseActivity);
                        BeanRequestUploadSurveyHtml uploadSurveyHtml=new BeanRequestUploadSurveyHtml(String.valueOf(userInfoBiz.getId()));
                        uploadSurveyHtml.setBiz(uploadSurveyHtml.new Biz(jsonArgs.getLong("researchId"),jsonArgs.getInt("pageType"),jsonArgs.getString("showHtml")),userInfoBiz.getMd5Key());
                        baseActivity.sendHttpRequestToWebServerForType(baseActivity,20,DefaultConfig.getWebApiDomainPrefix()+ "/researchStaticPageGeneration","POST", JsonUtil.toJson(uploadSurveyHtml),true);
                    }else if(Js_TransferJsCommand.contains(action)){
                        // transferCommand is required, and the sub-commands work only on the main
                        // web screen; the main page is reloaded for hologram and exit, while about
                        // and change-password open a second screen.
                        String jsTransferCommand=jsonArgs.getString("transferCommand");
                        if (baseActivity instanceof MainWebViewActivity){
                            if ("commandGoHologram".equals(jsTransferCommand)){
                                ((MainWebViewActivity)baseActivity).loadCurrentWebUrl(true,DefaultConfig.getWebCustDomainPrefix()+"/mine?userInfoParams="+jsonArgs.getString("transferParam"));
                            }else if ("commandGoAbout".equals(jsTransferCommand)){
                                Bundle bundle=new Bundle();
                                bundle.putString("ParamWebLoadUrl","/about");
                                Utils.startActivityNoFinish(baseActivity, MainWebViewTwoActivity.class,bundle);
                            }else if ("commandGoChangePwd".equals(jsTransferCommand)){
                                Bundle bundle=new Bundle();
                                bundle.putString("ParamWebLoadUrl","/change-password");
                                Utils.startActivityNoFinish(baseActivity, MainWebViewTwoActivity.class,bundle);
                            }else if ("commandGoExitUser".equals(jsTransferCommand)){
                                ((MainWebViewActivity)baseActivity).loadCurrentWebUrl(false,"/login");
                                // Exit reloads the login page first and then clears the push alias
                                // by passing false, so the page gets no callback on this path.
                                new StephenJpushAliasTool(baseActivity).startJPushOnlyAlias(false);
                            }else {
                                callbackContext.error("html5执行命令不匹配("+jsTransferCommand+"),忽略!");
                            }
                        }else {
                            callbackContext.error("html5界面类型不匹配("+jsTransferCommand+"),忽略!");
                        }
                    }else if (Js_GoApplyInfoFill.contains(action)){
                        Bundle bundle=new Bundle();
                        // The raw param goes along as ParamLoadData for the loan view, and the
                        // page is told "close" right after the new screen starts, without waiting
                        // for it.
                        bundle.putString("ParamWebLoadUrl","/loanview");
                        bundle.putString("ParamLoadData",param);
                        Utils.startActivityNoFinish(baseActivity, MainWebViewTwoActivity.class,bundle);
                        callbackContext.success("close");
                    }else if (Js_GoApplyInfoView.contains(action)){
                        Bundle bundle=new Bundle();
                        // The query string is built from three jsonArgs values, e.g. fillRole 1,
                        // taskId "7", loanApplyId "9" gives
                        // "/loanonlyview?fillRole=1&taskId=7&loanApplyId=9"; a missing key throws
                        // and ends in the catch block.
                        bundle.putString("ParamWebLoadUrl",
                                "/loanonlyview?fillRole="+ jsonArgs.getInt("fillRole")
                                        +"&taskId="+ jsonArgs.getString("taskId")
                                        +"&loanApplyId="+ jsonArgs.getString("loanApplyId"));
                        Utils.startActivityNoFinish(baseActivity, MainWebViewTwoActivity.class,bundle);
                    }else if (Js_GoPreLoanApply.contains(action)){
                        // param is read as GoSurveyPage JSON, and that object's toString is
                        // appended after the domain and a slash to form the URL. If parsing
                        // returns null, an error is reported instead.
                        GoSurveyPage goSurveyPage=JsonUtil.fromJson(param,GoSurveyPage.class);
                        if (goSurveyPage!=null){
                            Bundle bundle=new Bundle();
                            bundle.putString("ParamWebLoadUrl",DefaultConfig.getWebRequestDomain()+"/"+goSurveyPage.toString());
                            Utils.startActivityNoFinish(baseActivity, MainWebViewTwoActivity.class,bundle);
                        }else {
                            callbackContext.error("跳转预申请参数为空,忽略!");
                        }
                    }else if (Js_TakePictureUpload.contains(action)){
                        // All three photo actions share one camera entry and differ only by mode
                        // (0, 1, 2), with jsonArgs passed in; OCR uses its own entry with mode 3
                        // and passes the raw param text instead.
                        jsCommandCamera.startCameraCommand(callbackContext,jsonArgs,0);
                    }else if (Js_TakePictureQxtUpload.contains(action)){
                        jsCommandCamera.startCameraCommand(callbackContext,jsonArgs,1);
                    }else if (Js_TakePictureLoanUpload.contains(action)){
                        jsCommandCamera.startCameraCommand(callbackContext,jsonArgs,2);
                    }else if (Js_TakePictureOcr.contains(action)){
                        jsCommandCamera.startCameraOcrCommand(callbackContext,param,3);
                    }else if (Js_UploadLocation.contains(action)){
                        // Location work is handed to the other-tool helper; only the upload
                        // variant receives jsonArgs, and each variant replies through the callback
                        // it is given.
                        jsCommandOtherTool.locationCurrentAddress(callbackContext,jsonArgs);
                    }else if(Js_GetLocation.contains(action)){
                        jsCommandOtherTool.locationGetCurAddress(callbackContext);
                    }else if(Js_GetLocationAllInfo.contains(action)){
                        jsCommandOtherTool.locationGetCurAddressInfo(callbackContext);
                    }else if (Js_StartRecord.contains(action)){
                        // Voice commands go to the record helper; stop takes jsonArgs, while
                        // download and play take the raw param text, and the rest need only the
                        // callback.
                        jsCommandRecord.startRecordCommand(callbackContext);
                    }else if (Js_StopRecord.contains(action)){
                        jsCommandRecord.stopRecordCommand(callbackContext,jsonArgs);
                    }else if (Js_DownloadRecord.contains(action)){
                        jsCommandRecord.downloadRecordCommand(callbackContext,param);
                    }else if (Js_PlayRecord.contains(action)){
                        jsCommandRecord.playRecordCommand(callbackContext,param);
                    }else if (Js_PauseRecord.contains(action)){
                        jsCommandRecord.pausePlayRecordCommand(callbackContext);
                    }else if (Js_ReplayRecord.contains(action)){
                        jsCommandRecord.rePlayRecordCommand(callbackContext);
                    }else if (Js_StopPlayRecord.contains(action)){
                        jsCommandRecord.stopPlayRecordCommand(callbackContext);
                    }else if (Js_BackLogin.equals(action)){
                        if (baseActivity instanceof MainWebViewTwoActivity){
                            MainWebViewTwoActivity webViewTwoActivity=(MainWebViewTwoActivity) baseActivity;
                            webViewTwoActivity.disposeActivityResult(param,jsonArgs!=null? ("null".equals(jsonArgs.toString())?null:jsonArgs):null);
                        }else {
                            callbackContext.error("html5界面类型无匹配(Js_BackLogin),忽略!");
                        }
                    }else if (Js_QrCodeSaveToAlbum.contains(action)){
                        jsCommandOtherTool.saveToLocalAlbum(callbackContext,param);
                    }else if (Js_QrCodeShareToQQ.contains(action)){
                        // A fresh QQ listener is stored for each QQ share, replacing any earlier
                        // one; the default branch of callOnActivityResult forwards QQ's activity
                        // result to this field.
                        tencentBaseUiListener=new TencentBaseUiListener(baseActivity, 1);
                        jsCommandOtherTool.shareOncePicture(callbackContext,param,action,tencentBaseUiListener);
                    }else if (Js_QrCodeShareToWeChat.contains(action)){
                        jsCommandOtherTool.shareOncePicture(callbackContext,param,action);
                    }else if (Js_GoRefusePage.contains(action)) {
                        // Refuse, score and pre-result each send param back as ParamBase with
                        // their own result code (43, 44, 45) and leave the screen, so the previous
                        // activity tells them apart only by that code.
                        Intent intent=new Intent();
                        intent.putExtra("ParamBase",param);
                        baseActivity.setResult(43,intent);
                        baseActivity.backToPrevActivity();
                    }else if (Js_GoScorePage.contains(action)) {
                        Intent intent=new Intent();
                        intent.putExtra("ParamBase",param);
                        baseActivity.setResult(44,intent);
                        baseActivity.backToPrevActivity();
                    }else if(N_GoPreResultHandler.contains(action)){
                        Intent intent=new Intent();
                        intent.putExtra("ParamBase",param);
                        baseActivity.setResult(45,intent);
                        baseActivity.backToPrevActivity();
                    }else if(Js_GetCurrentVersion.contains(action)){
                        // Version name is returned as is; the version code is converted to text.
                        callbackContext.success(Utils.getCurrentVersionName(baseActivity));
                    }else if(Js_GetCurrentVersionCode.contains(action)){
                        callbackContext.success(String.valueOf(Utils.getCurrentVersionCode(baseActivity)));
                    }else if(Js_GetCurrentAppLoadType.contains(action)){
                        // Reply is "R" when SplashActivity.isLoadServerUrl is true, otherwise "L",
                        // followed by the stored staticHtmlVersion number, e.g. true and 12 give
                        // "R12".
                        callbackContext.success(new StringBuilder().append(SplashActivity.isLoadServerUrl?"R":"L").append(SharedUtil.getInt(baseActivity,"staticHtmlVersion")).toString());
                    }else if(Js_GetCurrentUseDomain.contains(action)){
                        callbackContext.success(DefaultConfig.WebDomainName);
                    }else if(Js_GoUserHologram.contains(action)){
                        Bundle bundle=new Bundle();
                        // param is appended without encoding as the userInfoParams query value on
                        // the customer domain.
                        bundle.putString("ParamWebLoadUrl",DefaultConfig.getWebCustDomainPrefix()+"/index?userInfoParams="+param);
                        Utils.startActivityNoFinish(baseActivity, MainWebViewTwoActivity.class,bundle);
                    }else if(Js_GoLoadOnceQuery.contains(action)){
                        // Five fields of the saved login user are copied into a TranUserInfoBiz,
                        // whose toString supplies the query string of the fixed load-query page.
                        // If no user is saved, an error is reported.
                        BeanResponseLoginBase.Biz userInfoBiz=StephenUserInfoTool.getInstance().getSaveLoginUser(baseActivity);
                        if (userInfoBiz!=null){
                            TranUserInfoBiz tranUserInfoBiz=new TranUserInfoBiz();
                            tranUserInfoBiz.setUserId(userInfoBiz.getId());
                            tranUserInfoBiz.setBankId(userInfoBiz.getBankId());
                            tranUserInfoBiz.setDotId(userInfoBiz.getDotId());
                            tranUserInfoBiz.setUserPhone(userInfoBiz.getMobile());
                            tranUserInfoBiz.setLoginRoleId(userInfoBiz.getRoleId());

                            Bundle bundle=new Bundle();
                            bundle.putString("ParamWebLoadUrl",DefaultConfig.getWebRequestDomain()+"/research/version/180523/modal/checkData/loadQuery.html?"+tranUserInfoBiz.toString());
                            Utils.startActivityNoFinish(baseActivity, MainWebViewTwoActivity.class,bundle);
                        }else {
                            callbackContext.error("获取跳转用户参数为空,忽略!");
                        }
                    }else if(Js_StartDownloadApp.contains(action)){
                        // The upgrade dialog starts only when both newCodeName and appUrl are
                        // present; otherwise nothing happens and the page receives no reply.
                        if (jsonArgs!=null && jsonArgs.has("newCodeName") && jsonArgs.has("appUrl")){
                            new StephenDialogTool(baseActivity).startDownloadUpgradeApplication(jsonArgs.getString("newCodeName"),jsonArgs.getString("appUrl"));
                        }
                    }else if(Js_GoSurveyPage.contains(action)){
                        // Same URL building as the pre-loan branch, with the raw param read as a
                        // GoSurveyPage; only the error text differs.
                        GoSurveyPage goSurveyPage=JsonUtil.fromJson(param,GoSurveyPage.class);
                        if (goSurveyPage!=null){
                            Bundle bundle=new Bundle();
                            bundle.putString("ParamWebLoadUrl",DefaultConfig.getWebRequestDomain()+"/"+goSurveyPage.toString());
                            Utils.startActivityNoFinish(baseActivity, MainWebViewTwoActivity.class,bundle);
                        }else {
                            callbackContext.error("跳转调查参数为空,忽略!");
                        }
                    }else if(Js_SetLoginUserInfo.contains(action)){
                        // A valid param is saved as the login user and the push alias is set by
                        // passing true; the page receives no success reply on this path.
                        if (!TextUtils.isEmpty(param)){
                            BeanResponseLoginBase.Biz loginUserBEAN=JsonUtil.fromJson(param,BeanResponseLoginBase.Biz.class);
                            if (loginUserBEAN!=null){
                                StephenUserInfoTool.getInstance().saveLoginUserInfo(baseActivity,loginUserBEAN);
                                new StephenJpushAliasTool(baseActivity).startJPushOnlyAlias(true);
                                final Integer pushOpenType=((StephenApplication)baseActivity.getApplicationContext()).getPushOpenType();
                                ///////////////////////////////推送内容处理//////////////////////////////////
                                if (pushOpenType!=null){
                                    baseActivity.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This cast expects the handler to sit on the main web
                                            // screen when login info is set.
                                            MainWebViewActivity mainWebViewActivity=(MainWebViewActivity) baseActivity;
                                            if (mainWebViewActivity!=null){
                                                mainWebViewActivity.checkStartCorrespondingUi(pushOpenType);
                                            }
                                            ((StephenApplication)baseActivity.getApplicationContext()).setPushOpenType(null);
                                        }
                                    },1500);
                                }
                            }else {
                                callbackContext.error("跳转登录参数转换为空,忽略!");
                            }
                        }else {
                            callbackContext.error("跳转登录参数为空,忽略!");
                        }
                    }else {
                        // Reached only when a non-empty action matches no branch above.
                        callbackContext.error("html5界面命令无匹配,忽略!");
                    }
                }
            }
        }catch (Exception e){
            // The message text of any exception from the branches is passed back to the page, and
            // the stack trace is printed.
            callbackContext.error("出现异常,异常信息:"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Activity成功回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void callOnActivityResult(int requestCode, int resultCode, Intent data){
        // Routes activity results by request code: contact picking is handled here, the four
        // camera codes go to the camera helper, and every other code goes to the QQ listener when
        // one exists.
        switch (requestCode){
            case StephenToolUtils.req_SelectContact:{
                if (resultCode==Activity.RESULT_OK) {
                    String uName="";
                    String uPhone="";

                    ContentResolver contentResolver = baseActivity.getContentResolver();
                    Cursor cursor=contentResolver.query(data.getData(), null, null, null, null);
                    if (cursor != null) {
                        // Only the first row of the picked contact is read, and its display name
                        // is taken directly.
                        cursor.moveToFirst();
                        uName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        // Phone numbers are queried only when the picked row reports having one,
                        // using that row's _ID value as the contact id filter.
                        if (cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)) > 0) {
                            Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))}, null);
                            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                                // Every phone row is visited, but only mobile-type numbers are
                                // kept, and each later mobile overwrites the earlier one, so the
                                // last mobile wins; a contact with only home or work numbers gives
                                // an empty phone.
                                for (; !phoneCursor.isAfterLast(); phoneCursor.moveToNext()) {
                                    switch (phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                            uPhone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                            break;
                                    }
                                }
                            }
                            // Both cursors are closed after reading, the phone cursor first.
                            if(phoneCursor != null && !phoneCursor.isClosed()){
                                phoneCursor.close();
                            }
                        }
                        if(!cursor.isClosed()){
                            cursor.close();
                        }
                    }
                    System.out.println(uName+"=============>"+uPhone);
                    // An error is sent only when both name and phone are empty. A name without a
                    // phone still succeeds, sending ContactInfo serialized as JSON.
                    if (TextUtils.isEmpty(uName) && TextUtils.isEmpty(uPhone)){
                        if (callbackContext!=null){
                            callbackContext.error("获取联系人信息为空,请检查权限!");
                        }
                    }else {
                        if (callbackContext!=null){
                            callbackContext.success(JsonUtil.toJson(new ContactInfo(uName,uPhone)));
                        }
                    }
                }else {
                    // Any result code other than RESULT_OK, such as a cancelled picker, is
                    // reported as an error.
                    if (callbackContext!=null){
                        callbackContext.error("获取联系人信息失败,请检查权限!");
                    }
                }
                break;
            }
            // All four camera request codes share one branch, so the camera helper must tell them
            // apart itself from requestCode.
            case JsCommandCamera.req_ActivityCamera:
            case JsCommandCamera.req_ActivityCameraOcr:
            case JsCommandCamera.req_ActivityPhoto:
            case JsCommandCamera.req_SystemCamera:{
                jsCommandCamera.callOnActivityResult(requestCode,resultCode,data);
                break;
            }
            default:{
                //QQ回调
                if (tencentBaseUiListener!=null){
                    // Unmatched results reach QQ only after a QQ share has created the listener;
                    // before that they are ignored.
                    Tencent.onActivityResultData(requestCode, resultCode, data, tencentBaseUiListener);
                }
            }
        }
    }

    /**
     * QQ分享结果回调
     * @param isQQ
     */
    public void callQrCodeShareToQqOperation(boolean isQQ){
        // true replies success and false replies failure, both through the callback stored by the
        // most recent command; with no stored callback nothing is sent.
        if (isQQ){
            if (callbackContext!=null){
                callbackContext.success("QQ分享成功");
            }
        }else {
            if (callbackContext!=null){
                callbackContext.error("QQ分享失败");
            }
        }
    }

    /**
     * 微信分享结果回调
     * @param isMoment
     */
    public void callQrCodeShareToWechatOperation(boolean isMoment){
        // Same pattern as the QQ method: true is reported as a successful WeChat share, false as a
        // failed one.
        if(isMoment){
            if (callbackContext!=null){
                callbackContext.success("微信分享成功");
            }
        }else {
            if (callbackContext!=null){
                callbackContext.error("微信分享失败");
            }
        }
    }

    /**
     *主线异步回调处理
     * @param msg
     */
    @Override
    public void disposeMainHandlerCallMethod(Message msg){
        // Every main-handler message is offered first to the camera helper and then to the record
        // helper, so each one must ignore messages that are not its own.
        jsCommandCamera.disposeCameraHandlerMsg(msg);
        jsCommandRecord.disposeRecordHandlerMsg(msg);
    }


    @Override
    public void requestWebServerSuccess(int requestCode,String strResult){
        // Request codes pick the owner of the response: 19 goes to the camera helper, 17 to the
        // record helper, and 20 is the static-page save started by callResearchHtmlSave.
        switch (requestCode){
            case 19:{
                jsCommandCamera.uploadPictureWebServerSuccess(strResult);
                break;
            }
            case 17:{
                jsCommandRecord.uploadRecordWebServerSuccess(strResult);
                break;
            }
            case 20:{
                BeanResponseBase responseBase =JsonUtil.fromJson(strResult,BeanResponseBase.class);
                if (responseBase!=null){
                    // Status "0000" replies "Ok"; any other status sends the server's status
                    // message as the error, and a response that cannot be parsed sends the generic
                    // network-error string.
                    if ("0000".equals(responseBase.getStatusCode())){
                        if (callbackContext!=null){
                            callbackContext.success("Ok");
                        }
                    }else {
                        if (callbackContext!=null){
                            callbackContext.error(responseBase.getStatusMessage());
                        }
                    }
                }else {
                    if (callbackContext!=null){
                        callbackContext.error(baseActivity.getString(R.string.NetworkLoadDataErrorStr));
                    }
                }
                break;
            }
            default:{
                break;
            }
        }
    }

    @Override
    public void requestWebServerFailure(int requestCode,String strMsg) {
        // Failures use the same code routing as successes; for code 20 the failure message goes
        // straight to the page.
        switch (requestCode){
            case 19:{
                jsCommandCamera.uploadPictureWebServerFailure(strMsg);
                break;
            }
            case 17:{
                jsCommandRecord.uploadRecordWebServerFailure(strMsg);
                break;
            }
            case 20:{
                if (callbackContext!=null){
                    callbackContext.error(strMsg);
                }
                break;
            }
            default:{
                break;
            }
        }
    }
}
