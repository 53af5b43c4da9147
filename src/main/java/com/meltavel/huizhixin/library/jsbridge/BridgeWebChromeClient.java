/*
 * Chrome client for the bridge web view that routes page alerts, confirms and permission requests
 * through Cordova dialog helpers, logs console output and runs a picture picker for file inputs. A
 * file request stores its callback in one of two fields: a single Uri for openFileChooser, or a
 * Uri array for onShowFileChooser. A dialog then offers system camera, in-app camera, album or
 * cancel, and the first three start activities for a result on the web view's current activity.
 * The host must pass those results to callOnActivityResult, which hands a file Uri or null back to
 * the stored callbacks.
 */
package com.meltavel.huizhixin.library.jsbridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenAlertDialog;
import com.meltavel.huizhixin.library.R;
import com.meltavel.huizhixin.library.activity.PicCameraActivity;
import com.meltavel.huizhixin.library.activity.PicSelectorActivity;

import java.io.File;
import java.util.Arrays;

import org.apache.cordova.CordovaDialogsHelper;
import org.apache.cordova.LOG;

public class BridgeWebChromeClient extends WebChromeClient {

    private static final String LOG_TAG = "BridgeWebChromeClient";
    private BridgeWebView webView;
    private Context appContext;
    private CordovaDialogsHelper dialogsHelper;

    public BridgeWebChromeClient(Context appContext, BridgeWebView webView) {
        this.webView = webView;
        this.appContext = appContext;
        dialogsHelper = new CordovaDialogsHelper(appContext);
        // The field initializer runs before this body, so this SD card path replaces the default;
        // both the capture intent and the read-back in callOnActivityResult use this value.
        systemCameraPicPath = Utils.getSD_CardRootPath()+"/tempCameraPic.jpg";
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true tells the WebView that this client owns the JsResult; it must be
        // confirmed or cancelled from the dialog callback, or the page's script stays blocked.
        dialogsHelper.showAlert(message, new CordovaDialogsHelper.Result() {
            @Override
            public void gotResult(boolean success, String value) {
                if (success) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        dialogsHelper.showConfirm(message, new CordovaDialogsHelper.Result() {
			@Override
            public void gotResult(boolean success, String value) {
				if (success) {
					result.confirm();
				} else {
					result.cancel();
				}
			}
		});
        return true;
	}

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Prompts are never shown; the result is cancelled at once, so the page's prompt() call
        // gets null.
        result.cancel();
        return true;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID)
    {
       // This older overload logs only on the ECLAIR API level; on every other level it does
       // nothing, and the ConsoleMessage overload below does the logging.
       if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR) {
           LOG.d(LOG_TAG, "%s: Line %d : %s", sourceID, lineNumber, message);
           super.onConsoleMessage(message, lineNumber, sourceID);
       }
    }

    @TargetApi(8)
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        // Messages with null text are left out of the log but are still passed to the base class.
        if (consoleMessage.message() != null)
           LOG.d(LOG_TAG, "%s: Line %d : %s", consoleMessage.sourceId() , consoleMessage.lineNumber(), consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Pending callback for the single-Uri openFileChooser path; onShowFileChooser fills
     * filePathsCallbacks instead, and every result path answers whichever of the two is non-null.
     */
    private ValueCallback<Uri> filePathsCallback;
    private ValueCallback<Uri[]> filePathsCallbacks;

    /**
     * 选择照片
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        // Defaults the accept type to any type; neither the accept type nor the capture hint
        // changes the choices, since each overload ends in the same picture dialog.
        openFileChooser(filePathCallback, "*/*");
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
        openFileChooser(filePathCallback, acceptType, null);
    }

    @Override
    public void openFileChooser(final ValueCallback<Uri> filePathCallback,String acceptType, String capture) {
        filePathsCallback = filePathCallback;
        showFileChooserDialog();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams) {
        filePathsCallbacks = filePathCallback;
        showFileChooserDialog();
        // Returning true tells the WebView that the callback will be answered later, from the
        // dialog or from callOnActivityResult.
        return true;
    }


    // 显示图片选择对话框
    private StephenAlertDialog alertDialog;
    /**
     * Button listeners in order: system camera, in-app camera activity, album activity, cancel;
     * each one dismisses the dialog before acting.
     */
    private void showFileChooserDialog() {
        alertDialog = dialogsHelper.showSetPictureDialog(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        Utils.ViewAndDeleteDirOrFile(systemCameraPicPath);
                        //图片保存的路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(systemCameraPicPath)));
                        webView.getCurActivity().startActivityForResult(intent, req_SystemCamera);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        Utils.startActivityNoFinish(webView.getCurActivity(),PicCameraActivity.class,null,req_ActivityCamera);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        Utils.startActivityNoFinish(webView.getCurActivity(),PicSelectorActivity.class,null,req_ActivityPhoto);
                    }
                },
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v)
                    {
                        //"额外的注意：一定要记着取消WebView的上一次选择"
                        if (null != alertDialog){
                            alertDialog.dismiss();
                        }

                        // Cancelling must still answer the pending callback with null; otherwise
                        // the WebView keeps waiting and later file inputs on the page do not open
                        // a chooser.
                        if(filePathsCallback != null){
                            filePathsCallback.onReceiveValue(null);
                        }

                        if(filePathsCallbacks != null){
                            filePathsCallbacks.onReceiveValue(null);
                        }
                    }
                });
    }

    /**
     * Request codes the host must forward to callOnActivityResult; each value identifies which of
     * the three picker sources produced the result.
     */
    public static final int req_SystemCamera = 997;
    public static final int req_ActivityCamera = 998;
    public static final int req_ActivityPhoto = 999;
    private String systemCameraPicPath = "/sdcard/tempCameraPic.jpg";

    /**
     * 处理系统相机拍照、自带相机拍照和相册选择的结果，并回传给WebView；其它情况回传空值
     */
    public void callOnActivityResult(int requestCode, int resultCode, Intent data){
        switch ( requestCode){
            case req_SystemCamera:
                // This branch ignores resultCode and data and judges success only by whether a
                // file exists at the capture path.
                if(TextUtils.isEmpty(systemCameraPicPath) || !Utils.isFileExits(systemCameraPicPath)){
                    Utils.showShortTimeHintInfo(appContext, appContext.getString(R.string.pic_img_select_problem));
                    if(filePathsCallback != null){
                        filePathsCallback.onReceiveValue(null);
                    }
                    if(filePathsCallbacks != null){
                        filePathsCallbacks.onReceiveValue(null);
                    }
                }else{
                    if(filePathsCallback != null){
                        filePathsCallback.onReceiveValue(Uri.fromFile(new File(systemCameraPicPath)));
                    }
                    if(filePathsCallbacks != null){
                        filePathsCallbacks.onReceiveValue(new Uri[]{Uri.fromFile(new File(systemCameraPicPath))});
                    }
                }
                break;
            case req_ActivityCamera:
                if(resultCode == Activity.RESULT_OK && data != null){
                    // The in-app camera returns its path under the ResultCamera extra; the album
                    // branch below reads resultSelect instead.
                    String path = data.getStringExtra("ResultCamera");
                    if(!TextUtils.isEmpty(path)){
                        if(filePathsCallback != null){
                            filePathsCallback.onReceiveValue(Uri.fromFile(new File(path)));
                        }
                        if(filePathsCallbacks != null){
                            filePathsCallbacks.onReceiveValue(new Uri[]{Uri.fromFile(new File(path))});
                        }
                    }else{
                        Utils.showShortTimeHintInfo(appContext, appContext.getString(R.string.pic_img_select_problem));
                        if(filePathsCallback != null){
                            filePathsCallback.onReceiveValue(null);
                        }
                        if(filePathsCallbacks != null){
                            filePathsCallbacks.onReceiveValue(null);
                        }
                    }
                }else{
                    Utils.showShortTimeHintInfo(appContext, appContext.getString(R.string.pic_img_select_problem));
                    if(filePathsCallback != null){
                        filePathsCallback.onReceiveValue(null);
                    }
                    if(filePathsCallbacks != null){
                        filePathsCallbacks.onReceiveValue(null);
                    }
                }
                break;
            case req_ActivityPhoto:
                if(resultCode == Activity.RESULT_OK && data != null){
                    String path = data.getStringExtra("resultSelect");
                    if(!TextUtils.isEmpty(path)){
                        if(filePathsCallback != null){
                            filePathsCallback.onReceiveValue(Uri.fromFile(new File(path)));
                        }
                        if(filePathsCallbacks != null){
                            filePathsCallbacks.onReceiveValue(new Uri[]{Uri.fromFile(new File(path))});
                        }
                    }else{
                        Utils.showShortTimeHintInfo(appContext, appContext.getString(R.string.pic_img_select_problem));
                        if(filePathsCallback != null){
                            filePathsCallback.onReceiveValue(null);
                        }
                        if(filePathsCallbacks != null){
                            filePathsCallbacks.onReceiveValue(null);
                        }
                    }
                }else{
                    Utils.showShortTimeHintInfo(appContext, appContext.getString(R.string.pic_img_select_problem));
                    if(filePathsCallback != null){
                        filePathsCallback.onReceiveValue(null);
                    }
                    if(filePathsCallbacks != null){
                        filePathsCallbacks.onReceiveValue(null);
                    }
                }
                break;
            default:
                // Any other request code still answers the pending callbacks with null, so the
                // WebView is not left waiting.
                if(filePathsCallback != null){
                    filePathsCallback.onReceiveValue(null);
                }
                if(filePathsCallbacks != null){
                    filePathsCallbacks.onReceiveValue(null);
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP )
    @Override
    public void onPermissionRequest(final PermissionRequest request){
        Log.d(LOG_TAG, "onPermissionRequest: " + Arrays.toString(request.getResources()));
        final String[] resources = request.getResources();
        // The confirm dialog shows the origin and the requested resources; approving grants all
        // requested resources at once, and declining denies the whole request.
        String message = String.valueOf(request.getOrigin()) + "\n" + Arrays.toString(resources);
        dialogsHelper.showConfirm(message, new CordovaDialogsHelper.Result() {
            @Override
            public void gotResult(boolean success, String value) {
                if (success) {
                    request.grant(resources);
                } else {
                    request.deny();
                }
            }
        });
    }

    public void destroyLastDialog(){
        // Delegates to the dialog helper to close the last dialog it opened.
        dialogsHelper.destroyLastDialog();
    }
}
