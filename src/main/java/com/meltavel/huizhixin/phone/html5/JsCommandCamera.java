/*
 * Takes picture requests from a web page, gets a picture from a camera or picker activity,
 * compresses it, uploads it and returns the server's answer through a JsCommandResultCallBack.
 * startCameraCommand or startCameraOcrCommand stores the callback, the call type and the
 * arguments, then starts an activity. The host activity passes its activity results to
 * callOnActivityResult, which hands the picture file to operationCameraSelectPicture. For types 0
 * and 2 the upload goes through the host's HTTP helpers, and the reply is parsed by
 * uploadPictureWebServerSuccess or passed on by uploadPictureWebServerFailure. Types 1 and 3 post
 * directly with OkHttp and report back as mainHandler messages for disposeCameraHandlerMsg. The
 * callback, call type and isAlreadyOpen are shared across these steps, so a new request overwrites
 * what an earlier one stored.
 */
package com.meltavel.huizhixin.phone.html5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.britevo.library.activity.BaseActivity;
import com.britevo.library.utils.Base64Util;
import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenAlertDialog;
import com.meltavel.huizhixin.library.activity.PicCameraActivity;
import com.meltavel.huizhixin.library.activity.PicSelectorActivity;
import com.meltavel.huizhixin.library.html5.JsCommandResultCallBack;
import com.meltavel.huizhixin.library.jsbridge.CallBackFunction;
import com.meltavel.huizhixin.phone.R;
import com.meltavel.huizhixin.phone.activity.MainWebViewActivity;
import com.meltavel.huizhixin.phone.activity.MainWebViewTwoActivity;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;
import com.meltavel.huizhixin.phone.bean.BeanRequestUploadLoanPicture;
import com.meltavel.huizhixin.phone.bean.BeanRequestUploadPictureFile;
import com.meltavel.huizhixin.phone.bean.BeanResponseLoginBase;
import com.meltavel.huizhixin.phone.bean.BeanResponseRecognitionOcrPicture;
import com.meltavel.huizhixin.phone.bean.BeanResponseUploadLoanPicture;
import com.meltavel.huizhixin.phone.bean.BeanResponseUploadPictureFile;
import com.meltavel.huizhixin.phone.bean.BeanResponseUploadQxtPicture;
import com.meltavel.huizhixin.phone.config.DefaultConfig;
import com.meltavel.huizhixin.phone.tool.StephenCrossWalkTool;
import com.meltavel.huizhixin.phone.tool.StephenUserInfoTool;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JsCommandCamera {

    /**
     * Read once the picture is back, to choose the upload route in operationCameraSelectPicture
     * and the reply parser in uploadPictureWebServerSuccess; each new command overwrites it.
     */
    private int callCameraType = 0;//0代表拍摄质检照片,1代表拍照头像,2代表拍摄贷后照片,3代表拍摄ocr身份证

    /**
     * Request codes that the host passes back through callOnActivityResult, which switches on them
     * to find where the picture came from.
     */
    public static final int req_ActivityCamera = 100;
    public static final int req_ActivityCameraOcr = 101;
    public static final int req_ActivityPhoto = 102;
    public static final int req_SystemCamera = 103;

    /**
     * Message.what values posted to baseActivity.mainHandler by the direct OkHttp uploads;
     * disposeCameraHandlerMsg turns them back into callback errors or successes.
     */
    public static final int ocrPictureErrorMsg = 55;
    public static final int ocrPictureOkMsg = 56;

    /**
     * Set when startCameraCommand starts and cleared by every branch of callOnActivityResult and
     * by the dialog's cancel button; while it is true, further startCameraCommand calls do
     * nothing.
     */
    private boolean isAlreadyOpen = false;
    /**
     * Replaced in the constructor; every capture reuses this single file, so a new capture
     * overwrites the previous one.
     */
    private String systemCameraPicPath = "/sdcard/tempCameraPic.jpg";
    /**
     * Callback of the latest request; every result, error or success, from any step is reported
     * here, and each report is skipped when it is null.
     */
    private JsCommandResultCallBack callbackContext;
    /**
     * JSON arguments from the page, read only after upload starts: investigationId, questionId,
     * taskId and rowNum for type 0, optional visitId for type 1, and applyId, datumId, datumName
     * and must for type 2.
     */
    private JSONObject uploadPictureArgs;
    private BaseActivity baseActivity;

    /**
     * Kept so that each button listener can dismiss the dialog that holds it.
     */
    private StephenAlertDialog setPictureDialog;

    /**
     * Builds the shared capture path under the SD card root, inside a HuiZhiXin folder.
     */
    public JsCommandCamera(BaseActivity aActivity){
        this.baseActivity = aActivity;
        systemCameraPicPath = Utils.getSD_CardRootPath() + File.separator + "HuiZhiXin" + File.separator + "/tempCameraPic.jpg";
    }

    /**
     * Types 0 and 2 open a chooser dialog, type 1 launches the system camera directly, and other
     * types launch nothing; the outcome arrives later through callOnActivityResult.
     */
    public void startCameraCommand(JsCommandResultCallBack aContext,JSONObject uploadPictureArgs,int callType) throws JSONException {
        // Guards against a second dialog or camera while one request is still waiting for its
        // activity result.
        if(isAlreadyOpen == false){
            isAlreadyOpen = true;
            this.callCameraType = callType;
            this.callbackContext = aContext;
            this.uploadPictureArgs = uploadPictureArgs;
            switch(callType){
                case 0://质检拍照调用照相
                case 2:{
                    // Listeners are passed in this order: system camera, in-app camera activity,
                    // picture selector, cancel; showSetPictureDialog attaches them to its buttons.
                    setPictureDialog = showSetPictureDialog(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // Dismissed before the camera starts so the dialog
                                                                    // does not stay open behind the camera screen.
                                                                    if(setPictureDialog != null)
                                                                        setPictureDialog.dismiss();
                                                                    enterStartSystemCamera();
                                                                    // On a tablet, a hint is shown for 6000 ms about
                                                                    // holding the device the right way round, because
                                                                    // the saved photo may come out rotated.
                                                                    if(baseActivity.isPad){
                                                                        Utils.showLongTimeHintInfo(baseActivity, "检测到你在Pad上使用拍照,请确认正确的拍照方向,否则可能出现照片被旋转!",6000);
                                                                    }
                                                                }
                                                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(setPictureDialog != null)
                                        setPictureDialog.dismiss();
                                    // PicCameraActivity returns the picture path in the
                                    // "ResultCamera" extra, which is read under
                                    // req_ActivityCamera.
                                    Utils.startActivityNoFinish(baseActivity, PicCameraActivity.class, null, req_ActivityCamera);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(setPictureDialog != null)
                                        setPictureDialog.dismiss();
                                    // PicSelectorActivity returns the chosen path in the
                                    // "resultSelect" extra, which is read under req_ActivityPhoto.
                                    Utils.startActivityNoFinish(baseActivity, PicSelectorActivity.class, null, req_ActivityPhoto);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(setPictureDialog != null)
                                        setPictureDialog.dismiss();
                                    // Cancelling produces no activity result, so the flag is
                                    // cleared here; otherwise later startCameraCommand calls would
                                    // be ignored.
                                    isAlreadyOpen = false;
                                    if(callbackContext != null)
                                        callbackContext.error("您取消了拍照");
                                }
                            });
                    break;
                }
                case 1:{//拍头像
                    // Does the same as enterStartSystemCamera, but without the dialog.
                    Intent newIntent = new Intent();
                    newIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Deletes the old picture first; the result branch accepts a capture only if
                    // this file exists, so a leftover file must not pass as a new photo.
                    Utils.ViewAndDeleteDirOrFile(systemCameraPicPath);
                    // The camera app only writes into a folder that already exists.
                    Utils.ViewOrCreateDir(new File(systemCameraPicPath).getParent());
                    // With EXTRA_OUTPUT the camera writes the full image to this file, and the
                    // result intent may then carry no data, which is why the result branch checks
                    // the file instead of the intent.
                    newIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(systemCameraPicPath)));
                    baseActivity.startActivityForResult(newIntent, req_SystemCamera);
                    break;}
                default: break;
            }
        }
    }

    /**
     * Used by the dialog's system camera button. The steps match the type 1 branch: clear the old
     * file, make sure its folder exists, and ask the camera to write there.
     */
    private void enterStartSystemCamera(){
        Intent newIntent = new Intent();
        newIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
        Utils.ViewAndDeleteDirOrFile(systemCameraPicPath);
        Utils.ViewOrCreateDir(new File(systemCameraPicPath).getParent());
        newIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(systemCameraPicPath)));
        baseActivity.startActivityForResult(newIntent, req_SystemCamera);
    }

    /**
     * Starts the OCR CameraActivity for the front of an ID card, writing to the shared capture
     * path. The result comes back under req_ActivityCameraOcr and is handled like a system camera
     * result. Unlike startCameraCommand, this skips the isAlreadyOpen guard and leaves
     * uploadPictureArgs as it was.
     */
    public void startCameraOcrCommand(JsCommandResultCallBack aContext,String argument,int callType) throws JSONException{
        this.callbackContext = aContext;
        this.callCameraType = callType;
        Intent intent = new Intent(baseActivity, CameraActivity.class);
        intent.putExtra("outputFilePath", systemCameraPicPath);
        intent.putExtra("contentType", "IDCardFront");
        baseActivity.startActivityForResult(intent, req_ActivityCameraOcr);
    }

    /**
     * Builds a vertical stack of full-width buttons, each 40 dp high: a capture button (either the
     * in-app camera or the system camera, chosen by isMiPit), then select and cancel. It then
     * shows the stack in a titled dialog and returns it.
     */
    public  StephenAlertDialog showSetPictureDialog(View.OnClickListener sysCameraListener,final View.OnClickListener cameraListener,
                                                    final View.OnClickListener selectListener,final View.OnClickListener cancelListener) {
        LinearLayout viewLy = new LinearLayout(baseActivity);
        viewLy.setOrientation(LinearLayout.VERTICAL);
        boolean isMiPit = false;
        if(isMiPit)
        {
            Button cameraBtn = new Button(baseActivity);
            cameraBtn.setText("拍摄照片");
            cameraBtn.setTextColor(Color.WHITE);
            StephenToolUtils.setBackgroundAllVersion(cameraBtn, baseActivity.getResources().getDrawable(R.drawable.common_btn_master_bg_shape_selector));
            LinearLayout.LayoutParams cameraLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, StephenToolUtils.dip2px(baseActivity,40));
            cameraLp.setMargins(StephenToolUtils.dip2px(baseActivity,5),0,StephenToolUtils.dip2px(baseActivity,5),StephenToolUtils.dip2px(baseActivity,5));
            viewLy.addView(cameraBtn,cameraLp);
            cameraBtn.setOnClickListener(cameraListener);
        }
        else
        {
            Button sysCameraBtn = new Button(baseActivity);
            sysCameraBtn.setText("拍摄照片");
            sysCameraBtn.setTextColor(Color.WHITE);
            StephenToolUtils.setBackgroundAllVersion(sysCameraBtn, baseActivity.getResources().getDrawable(R.drawable.common_btn_master_bg_shape_selector));
            LinearLayout.LayoutParams sysCameraLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, StephenToolUtils.dip2px(baseActivity,40));
            // Only the first button gets a 5 dp top margin. Every button has a 5 dp bottom margin,
            // so all gaps, including the top edge, are 5 dp.
            sysCameraLp.setMargins(StephenToolUtils.dip2px(baseActivity,5),StephenToolUtils.dip2px(baseActivity,5),StephenToolUtils.dip2px(baseActivity,5),StephenToolUtils.dip2px(baseActivity,5));
            viewLy.addView(sysCameraBtn,sysCameraLp);
            sysCameraBtn.setOnClickListener(sysCameraListener);
        }
        Button selectBtn = new Button(baseActivity);
        selectBtn.setText("选择图片");
        selectBtn.setTextColor(Color.WHITE);
        StephenToolUtils.setBackgroundAllVersion(selectBtn, baseActivity.getResources().getDrawable(R.drawable.common_btn_master_bg_shape_selector));
        LinearLayout.LayoutParams selectLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, StephenToolUtils.dip2px(baseActivity,40));
        selectLp.setMargins(StephenToolUtils.dip2px(baseActivity,5),0,StephenToolUtils.dip2px(baseActivity,5),StephenToolUtils.dip2px(baseActivity,5));
        viewLy.addView(selectBtn,selectLp);
        selectBtn.setOnClickListener(selectListener);


        Button cancelBtn = new Button(baseActivity);
        cancelBtn.setText("取消");
        cancelBtn.setTextColor(Color.BLACK);
        StephenToolUtils.setBackgroundAllVersion(cancelBtn, baseActivity.getResources().getDrawable(R.drawable.common_btn_gray_bg_shape_selector));
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, StephenToolUtils.dip2px(baseActivity,40));
        cancelLp.setMargins(StephenToolUtils.dip2px(baseActivity,5),0,StephenToolUtils.dip2px(baseActivity,5),StephenToolUtils.dip2px(baseActivity,5));
        viewLy.addView(cancelBtn,cancelLp);
        cancelBtn.setOnClickListener(cancelListener);

        StephenAlertDialog.Builder builder = new StephenAlertDialog.Builder(baseActivity);
        builder.setTitle("选择图片源...");
        builder.setContentView(viewLy);
        // The back key and taps outside do not close the dialog, so it closes only through a
        // button; its listener dismisses it and, for cancel, clears isAlreadyOpen.
        builder.setCancelable(false);
        final StephenAlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * The host passes activity results here. Each branch clears isAlreadyOpen before looking at
     * the result, and unknown request codes fall through, so the host can pass every result it
     * gets.
     */
    public void callOnActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode) {
            case req_ActivityCamera:{
                isAlreadyOpen = false;
                // A null intent or a non-OK code, for example when the user backs out, is reported
                // to the page as a camera problem.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String cameraPicPath = data.getStringExtra("ResultCamera");
                    operationCameraSelectPicture(true, cameraPicPath);
                } else {
                    if(callbackContext != null)
                        callbackContext.error(baseActivity.getString(R.string.pic_img_camera_problem));
                }
                break;
            }
            case req_SystemCamera:
            case req_ActivityCameraOcr:{
                isAlreadyOpen = false;
                // The intent is not read: the picture is expected at the shared capture path, and
                // it is accepted only if the result is OK and that file exists.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(systemCameraPicPath) && Utils.isFileExits(systemCameraPicPath)) {
                    operationCameraSelectPicture(true, systemCameraPicPath);
                } else {
                    if(callbackContext != null)
                        callbackContext.error(baseActivity.getString(R.string.pic_img_camera_problem));
                }
                break;
            }
            case req_ActivityPhoto:{
                isAlreadyOpen = false;
                // The selector's path may be empty; operationCameraSelectPicture checks it again
                // before using it.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String picPath = data.getStringExtra("resultSelect");
                    operationCameraSelectPicture(false, picPath);
                } else {
                    if(callbackContext != null)
                        callbackContext.error(baseActivity.getString(R.string.pic_img_select_problem));
                }
                break;
            }

            default:break;
        }
    }

    /**
     * 对拍照、选取照片后续处理
     */
    private void operationCameraSelectPicture(boolean isCamera,String cameraPicPath){
        // Needs a non-empty path to an existing file. Compression runs asynchronously, and all
        // upload work happens inside its callback.
        if (!TextUtils.isEmpty(cameraPicPath) && Utils.isFileExits(cameraPicPath)) {
            // Copied into a final local so the anonymous callback can read it.
            final boolean fromCamera = isCamera;
            //调用图片压缩
            Tiny.FileCompressOptions fileCompressOptions = new Tiny.FileCompressOptions();
            // Fixed output file, overwritten by each compression.
            fileCompressOptions.outfile = Utils.getSD_CardRootPath() + File.separator + "HuiZhiXin" + File.separator + "/tempCameraPicTiny.jpg";
            Tiny.getInstance().source(cameraPicPath).asFile().withOptions(fileCompressOptions).compress(new FileCallback() {
                @Override
                public void callback(boolean isSuccess, String outfile) {
                    try{
                        System.out.println("=============>Tiny outfile:" + outfile);
                        // Falls back to the original picture when compression fails or leaves no
                        // output file, so the upload still goes ahead without compression.
                        String uploadPicPath = cameraPicPath;
                        if(isSuccess && !TextUtils.isEmpty(outfile) && Utils.isFileExits(outfile))
                            uploadPicPath = outfile;
                        // Supplies the user ids and md5 key for every upload type. A missing login
                        // or any missing argument key throws, and the catch below reports the
                        // exception message to the page.
                        BeanResponseLoginBase.Biz loginUserInfo = StephenUserInfoTool.getInstance().getSaveLoginUser(baseActivity);
                        switch(callCameraType){
                            case 0:{
                                // Source flag is 2 for camera and 1 for picker. The file name is
                                // the text after the last "/" of the original path, e.g.
                                // ".../HuiZhiXin/tempCameraPic.jpg" gives "tempCameraPic.jpg",
                                // even when the compressed file is the one sent. An empty rowNum
                                // becomes 0.
                                BeanRequestUploadPictureFile uploadPictureFile = new BeanRequestUploadPictureFile(String.valueOf(loginUserInfo.getId()));
                                uploadPictureFile.setBiz(uploadPictureFile.new Biz(fromCamera ? 2 : 1,
                                        cameraPicPath.substring(cameraPicPath.lastIndexOf("/") + 1),
                                        uploadPictureArgs.getLong("investigationId"), uploadPictureArgs.getLong("questionId"), uploadPictureArgs.getLong("taskId"),
                                        TextUtils.isEmpty(uploadPictureArgs.getString("rowNum")) ? 0 : uploadPictureArgs.getInt("rowNum")), loginUserInfo.getMd5Key());
                                List<NameValuePair> dataList = new ArrayList<NameValuePair>();
                                dataList.add(new BasicNameValuePair("params", JsonUtil.toJson(uploadPictureFile)));
                                Map<String,File> fileDataList = new HashMap<String,File>();
                                fileDataList.put("file",new File(uploadPicPath));
                                // Multipart upload of the compressed file under field "file", with
                                // the JSON request in "params". The reply follows the "0000"
                                // status shape that uploadPictureWebServerSuccess parses for type
                                // 0.
                                baseActivity.sendHttpRequestToWebServerForUpload(baseActivity, 19, DefaultConfig.getWebApiDomainPrefix()+"/recordPicFileStream.do", dataList, fileDataList, true);
                                break;}
                            case 1:{
                                // Type 1 sends a form post with the user, bank, dot and role ids.
                                // Its sign is the MD5 of id + id + bankId + md5Key as concatenated
                                // text; for example, id 7 and bankId 3 hash "773" followed by the
                                // key.
                                baseActivity.showLoadingDialog("上传照片中...");
                                Map<String,String> postParams = new HashMap<>();
                                postParams.put("bankId",String.valueOf(loginUserInfo.getBankId()));
                                postParams.put("userId",String.valueOf(loginUserInfo.getId()));
                                postParams.put("dotId",String.valueOf(loginUserInfo.getDotId()));
                                postParams.put("roleId",String.valueOf(loginUserInfo.getRoleId()));
                                postParams.put("sign",Utils.getMD5Str(String.valueOf(loginUserInfo.getId())+String.valueOf(loginUserInfo.getId()) + String.valueOf(loginUserInfo.getBankId()) + loginUserInfo.getMd5Key()));
                                if(uploadPictureArgs.has("visitId"))
                                    postParams.put("visitId", uploadPictureArgs.getString("visitId"));
                                // Results are posted to baseActivity.mainHandler as messages
                                // instead of going straight to callbackContext;
                                // disposeCameraHandlerMsg turns them into callback calls.
                                OkHttpUtils
                                        .post()
                                        .addFile("photo", "qxtPhoto.jpg", new File(uploadPicPath))//
                                        .url(DefaultConfig.getWebRequestDomain() + "/custmobile/v1/cust/visit/photoUpload.do")
                                        .params(postParams)
                                        .build()
                                        .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                                            @Override
                                            public void onError(okhttp3.Call call, Exception e, int id) {
                                                // The loading dialog is hidden first on every error
                                                // and response path.
                                                baseActivity.hideLoadingDialog();
                                                Message msg = Message.obtain();
                                                msg.what = ocrPictureErrorMsg;
                                                msg.obj = "上传失败," + e.getMessage();
                                                baseActivity.mainHandler.sendMessage(msg);
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                baseActivity.hideLoadingDialog();
                                                System.out.println("============上传照片结果======>" + response);
                                                if(!TextUtils.isEmpty(response)){
                                                    BeanResponseUploadQxtPicture uploadQxtPicture = JsonUtil.fromJson(response, BeanResponseUploadQxtPicture.class) ;
                                                    if(uploadQxtPicture != null){
                                                        // Error code "0" means success, and only then is the
                                                        // biz part serialized back to JSON for the page.
                                                        if("0".equals(uploadQxtPicture.getErrorCode())){
                                                            if(uploadQxtPicture.getBiz() != null){
                                                                Message msg = Message.obtain();
                                                                msg.what = ocrPictureOkMsg;
                                                                msg.obj = JsonUtil.toJson(uploadQxtPicture.getBiz());
                                                                baseActivity.mainHandler.sendMessage(msg);
                                                            }
                                                            else{
                                                                Message msg = Message.obtain();
                                                                msg.what = ocrPictureErrorMsg;
                                                                msg.obj = "返回实体为空!";
                                                                baseActivity.mainHandler.sendMessage(msg);
                                                            }
                                                        }else if("20021301".equals(uploadQxtPicture.getErrorCode())&&(baseActivity instanceof MainWebViewActivity || baseActivity instanceof MainWebViewTwoActivity)){
                                                            StephenCrossWalkTool stephenCrossWalkTool = ((BaseLocalActivity) baseActivity).getStephenCrossWalkTool();
                                                            if(stephenCrossWalkTool != null){
                                                                stephenCrossWalkTool.nativeCallHtmlCommand("loginTimeOutOperation", "", new CallBackFunction() {
                                                                    @Override
                                                                    public void onCallBack(String data) {
                                                                    }
                                                                });
                                                            }
                                                        }else{
                                                            Message msg = Message.obtain();
                                                            msg.what = ocrPictureErrorMsg;
                                                            msg.obj = uploadQxtPicture.getErrMsg();
                                                            baseActivity.mainHandler.sendMessage(msg);
                                                        }
                                                    }
                                                    else
                                                    {
                                                        // A non-empty reply that does not parse into the
                                                        // response bean is reported with the generic network
                                                        // error string.
                                                        Message msg = Message.obtain();
                                                        msg.what = ocrPictureErrorMsg;
                                                        msg.obj = baseActivity.getString(R.string.NetworkLoadDataErrorStr);
                                                        baseActivity.mainHandler.sendMessage(msg);
                                                    }
                                                }else{
                                                    Message msg = Message.obtain();
                                                    msg.what = ocrPictureErrorMsg;
                                                    msg.obj = "上传照失败,请重试!";
                                                    baseActivity.mainHandler.sendMessage(msg);
                                                }
                                            }
                                        });
                                break;
                            }
                            case 2:{
                                // Type 2 sends the picture inline as a JPEG data URL inside a JSON
                                // body, posted through the host with request code 19. The reply is
                                // parsed by uploadPictureWebServerSuccess under type 2.
                                String base64File = "data:image/jpeg;base64,"+ Base64Util.encodeBase64File(uploadPicPath);
                                if(!TextUtils.isEmpty(base64File)){
                                    BeanRequestUploadLoanPicture uploadLoanPicture = new BeanRequestUploadLoanPicture(String.valueOf(loginUserInfo.getId()));
                                    uploadLoanPicture.setBiz(uploadLoanPicture.new Biz(uploadPictureArgs.getLong("applyId"), uploadPictureArgs.getLong("datumId"),
                                            uploadPictureArgs.getString("datumName"), uploadPictureArgs.getInt("must"), base64File, cameraPicPath.substring(cameraPicPath.lastIndexOf("/") + 1)), loginUserInfo.getMd5Key());
                                    baseActivity.sendHttpRequestToWebServerForType(baseActivity, 19, DefaultConfig.getWebApiDomainPrefix() + "/datumlist/uploadeDatumList.do", "POST", JsonUtil.toJson(uploadLoanPicture), true);
                                }
                                else{
                                    if(callbackContext != null)
                                        callbackContext.error("转换照片异常!");
                                }
                                break;}
                            case 3:{//拍摄OCR证件
                                // Type 3 sends a PNG data URL as form field "img" to the ID card
                                // OCR endpoint, using the OkHttp client held by OkHttpUtils.
                                String base64File = "data:image/png;base64,"+ Base64Util.encodeBase64File(uploadPicPath);
                                if(!TextUtils.isEmpty(base64File)){
                                    baseActivity.showLoadingDialog("上传识别中...");
                                    FormBody.Builder formBuilder = new FormBody.Builder();
                                    formBuilder.add("bankId",String.valueOf(loginUserInfo.getBankId()));
                                    formBuilder.add("userId",String.valueOf(loginUserInfo.getId()));
                                    formBuilder.add("img",base64File);
                                    formBuilder.add("sign","YOUR_OCR_SIGN");
                                    Request request = new Request.Builder()
                                            .url(DefaultConfig.getWebRequestDomain() + "/api/research/ocr/idcard/true")
                                            .post(formBuilder.build())
                                            .build();
                                    // enqueue runs the callbacks on an OkHttp worker thread, so
                                    // results are passed on through mainHandler messages.
                                    OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            baseActivity.hideLoadingDialog();
                                            Message msg = Message.obtain();
                                            msg.what = ocrPictureErrorMsg;
                                            msg.obj = "解析识别失败," + e.getMessage();
                                            baseActivity.mainHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            baseActivity.hideLoadingDialog();
                                            // The body can be read only once, so it is read into
                                            // resultStr here. A missing body leaves it empty,
                                            // which gives the retry message below.
                                            String resultStr = "";
                                            if(response != null && response.body() != null)
                                                resultStr = response.body().string();
                                            System.out.println("============上传ocr识别结果======>" + resultStr);
                                            if(!TextUtils.isEmpty(resultStr)){
                                                BeanResponseRecognitionOcrPicture recognitionOcrPicture = JsonUtil.fromJson(resultStr, BeanResponseRecognitionOcrPicture.class) ;
                                                if(recognitionOcrPicture != null){
                                                    // Success requires error code "0" and a non-null
                                                    // body; the body is serialized back to JSON for the
                                                    // page.
                                                    if("0".equals(recognitionOcrPicture.getErrorCode())){
                                                        if(recognitionOcrPicture.getBody() != null){
                                                            Message msg = Message.obtain();
                                                            msg.what = ocrPictureOkMsg;
                                                            msg.obj = JsonUtil.toJson(recognitionOcrPicture.getBody());
                                                            baseActivity.mainHandler.sendMessage(msg);
                                                        }
                                                        else{
                                                            Message msg = Message.obtain();
                                                            msg.what = ocrPictureErrorMsg;
                                                            msg.obj = "返回实体为空!";
                                                            baseActivity.mainHandler.sendMessage(msg);
                                                        }
                                                    }else{
                                                        Message msg = Message.obtain();
                                                        msg.what = ocrPictureErrorMsg;
                                                        msg.obj = recognitionOcrPicture.getErrMsg();
                                                        baseActivity.mainHandler.sendMessage(msg);
                                                    }
                                                }
                                                else
                                                {
                                                    Message msg = Message.obtain();
                                                    msg.what = ocrPictureErrorMsg;
                                                    msg.obj = baseActivity.getString(R.string.NetworkLoadDataErrorStr);
                                                    baseActivity.mainHandler.sendMessage(msg);
                                                }
                                            }else{
                                                Message msg = Message.obtain();
                                                msg.what = ocrPictureErrorMsg;
                                                msg.obj = "解析识别失败,请重试!";
                                                baseActivity.mainHandler.sendMessage(msg);
                                            }
                                        }
                                    });

                                }else{
                                    if(callbackContext != null)
                                        callbackContext.error("转换照片异常!");
                                }
                                break;}
                            default:break;
                        }
                    }catch(Exception e){
                        if(callbackContext != null)
                            callbackContext.error("上传照片异常!"+e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Reached when the returned path is empty or the file does not exist.
            if(callbackContext != null)
                callbackContext.error(baseActivity.getString(R.string.pic_img_camera_problem));
        }
    }

    /**
     * Turns the upload messages posted to mainHandler into callback calls; other what values are
     * ignored, so the host can pass every message here. A null obj becomes the text "null".
     */
    public void disposeCameraHandlerMsg(Message msg){
        switch (msg.what){
            case ocrPictureErrorMsg:{
                if(callbackContext != null)
                    callbackContext.error(String.valueOf(msg.obj));
                break;}
            case ocrPictureOkMsg:{
                if(callbackContext != null)
                    callbackContext.success(String.valueOf(msg.obj));
                break;}
            default:break;
        }
    }

    /**
     * Parses the host-routed upload reply by the stored call type. Success here is status "0000",
     * not the "0" used by the direct uploads. Types 1 and 3 are ignored because their replies
     * arrive as handler messages.
     */
    public void uploadPictureWebServerSuccess(String resultStr) {
        switch(callCameraType){
            case 0:{
                BeanResponseUploadPictureFile uploadPictureFile = JsonUtil.fromJson(resultStr, BeanResponseUploadPictureFile.class) ;
                if(uploadPictureFile != null){
                    // Status "0000" with a non-null biz returns the serialized biz; any other
                    // status passes the server's status message on as the error.
                    if("0000".equals(uploadPictureFile.getStatusCode())){
                        if(uploadPictureFile.getBiz() != null){
                            if(callbackContext != null)
                                callbackContext.success(JsonUtil.toJson(uploadPictureFile.getBiz()));
                        }
                        else{
                            if(callbackContext != null)
                                callbackContext.error("返回实体为空!");
                        }
                    }else{
                        if(callbackContext != null)
                            callbackContext.error(uploadPictureFile.getStatusMessage());
                    }
                }
                else
                {
                    if(callbackContext != null)
                        callbackContext.error(baseActivity.getString(R.string.NetworkLoadDataErrorStr));
                }
                break;}
            case 2:{
                // Same checks as type 0, but against the loan picture response bean.
                BeanResponseUploadLoanPicture uploadLoanPicture = JsonUtil.fromJson(resultStr, BeanResponseUploadLoanPicture.class) ;
                if(uploadLoanPicture != null){
                    if("0000".equals(uploadLoanPicture.getStatusCode())){
                        if(uploadLoanPicture.getBiz() != null){
                            if(callbackContext != null)
                                callbackContext.success(JsonUtil.toJson(uploadLoanPicture.getBiz()));
                        }
                        else{
                            if(callbackContext != null)
                                callbackContext.error("返回实体为空!");
                        }
                    }else{
                        if(callbackContext != null)
                            callbackContext.error(uploadLoanPicture.getStatusMessage());
                    }
                }
                else
                {
                    if(callbackContext != null)
                        callbackContext.error(baseActivity.getString(R.string.NetworkLoadDataErrorStr));
                }
                break;}
            default:
                break;
        }
    }

    /**
     * Passes the host's failure text to the page unchanged.
     */
    public void uploadPictureWebServerFailure(String strMsg) {
        if(callbackContext != null)
            callbackContext.error(strMsg);
    }
}
