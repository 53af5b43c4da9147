/*
 * Connects a Crosswalk view's UI callbacks to the host app and runs the page's file-upload picker.
 * Title and load-start events go to an optional OnWebViewListener. When a load stops, the bridge
 * script is injected, queued startup messages are flushed, and then the listener is told the page
 * finished. JavaScript alert, confirm and prompt are all cancelled. For uploads, openFileChooser
 * stores the page's callback and shows a picture-source dialog whose buttons launch the system
 * camera or picker activities with request codes. The host activity must forward its
 * onActivityResult to callOnActivityResult, which answers the stored callback with a file Uri or
 * null and then clears it.
 */
package com.meltavel.huizhixin.library.xwalkbridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.LinearLayout;

import com.britevo.library.utils.StephenToolUtils;
import com.britevo.library.utils.Utils;
import com.britevo.library.views.StephenAlertDialog;
import com.meltavel.huizhixin.library.R;
import com.meltavel.huizhixin.library.activity.PicCameraActivity;
import com.meltavel.huizhixin.library.activity.PicSelectorActivity;
import com.meltavel.huizhixin.library.jsbridge.BridgeUtil;
import com.meltavel.huizhixin.library.jsbridge.BridgeWebChromeClient;
import com.meltavel.huizhixin.library.jsbridge.Message;
import com.meltavel.huizhixin.library.jsbridge.OnWebViewListener;

import java.io.File;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * XWalkUIClient的实现类，主要用作回调信息的处理
 */

public class XWalkWebViewClient extends XWalkUIClient {
    /**
     * The same view given to super, kept as XWalkWebView so the startup message queue and
     * dispatchMessage can be reached after a load.
     */
    private XWalkWebView webView;
    private Activity activity;
    private String systemCameraPicPath = "/sdcard/tempCameraPic.jpg";
    private ValueCallback<Uri> filePathsCallbacks;
    /**
     * The chooser dialog currently on screen, set from showSetPictureDialog's return value after
     * the dialog is already shown; each button handler dismisses it before doing its own work.
     */
    private Dialog setPictureDialog;

    /**
     * May be null; every forwarding callback checks it before use.
     */
    private OnWebViewListener onWebViewListener;
    /**
     * Creates an instance of XWalkUIClient.
     * <p>
     * Normally used by subclasses which override some UI callbacks of {@link XWalkUIClient}.
     *
     * @param view : the owner {@link XWalkView} of this client.
     */
    public XWalkWebViewClient(Activity activity, XWalkWebView view, OnWebViewListener onWebViewListener) {
        super(view);
        this.webView = view;
        this.activity = activity;
        this.onWebViewListener = onWebViewListener;
        // The capture path is rebuilt from the SD card root under a HuiZhiXin folder. It is the
        // same fixed file for every capture, and both the camera intent and the req_SystemCamera
        // result read it.
        systemCameraPicPath = Utils.getSD_CardRootPath() + File.separator + "HuiZhiXin" + File.separator + "/tempCameraPic.jpg";
    }

    @Override
    public void onReceivedIcon(XWalkView view, String url, Bitmap icon) {
        super.onReceivedIcon(view, url, icon);
    }

    @Override
    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // Kept until the picker returns. Every branch of callOnActivityResult and the cancel
        // button answer it once, with null when no file was obtained, and then drop it.
        filePathsCallbacks = uploadFile;
        // The four listeners are passed in the order showSetPictureDialog expects: system camera,
        // in-app camera activity, picture selector, then cancel.
        setPictureDialog = showSetPictureDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(setPictureDialog != null) {
                    setPictureDialog.dismiss();
                }
                // The dialog is dismissed first, so the camera opens with no dialog left over it.
                enterStartSystemCamera();
                // On a tablet a long hint stays up for 6000 ms while the camera runs, because the
                // capture orientation may come out rotated.
                if(StephenToolUtils.checkCurRunningIsPad(activity)){
                    Utils.showLongTimeHintInfo(activity, "检测到你在Pad上使用拍照,请确认正确的拍照方向,否则可能出现照片被旋转!", 6000L);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(setPictureDialog != null) {
                    setPictureDialog.dismiss();
                }
                // Handled under req_ActivityCamera in callOnActivityResult.
                Utils.startActivityNoFinish(activity, PicCameraActivity.class, null, BridgeWebChromeClient.req_ActivityCamera);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(setPictureDialog != null) {
                    setPictureDialog.dismiss();
                }
                // Handled under req_ActivityPhoto in callOnActivityResult.
                Utils.startActivityNoFinish(activity, PicSelectorActivity.class, null, BridgeWebChromeClient.req_ActivityPhoto);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击取消
                if(setPictureDialog != null) {
                    setPictureDialog.dismiss();
                }
                // The null check and reset keep the callback from being answered twice if a result
                // already answered it.
                if(filePathsCallbacks != null) {
                    filePathsCallbacks.onReceiveValue(null);
                    filePathsCallbacks = null;
                }
            }
        });
    }

    /**
     * 进入系统自带相机
     */
    private void enterStartSystemCamera() {
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The old capture file is deleted first. Otherwise a picture left by an earlier run would
        // pass the existence check under req_SystemCamera even when the camera is cancelled.
        Utils.ViewAndDeleteDirOrFile(systemCameraPicPath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(systemCameraPicPath)));
        // The result goes to the activity, not to this client, so the activity must pass it on to
        // callOnActivityResult, which handles it under req_SystemCamera.
        activity.startActivityForResult(intent, BridgeWebChromeClient.req_SystemCamera);
    }

    @Override
    public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId, ConsoleMessageType messageType) {
        return super.onConsoleMessage(view, message, lineNumber, sourceId, messageType);
    }

    @Override
    public void onReceivedTitle(XWalkView view, String title) {
        super.onReceivedTitle(view, title);
        // Forwarded after super, so the listener sees the title only once Crosswalk has handled
        // it.
        if(onWebViewListener != null) {
            onWebViewListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onPageLoadStarted(XWalkView view, String url) {
        super.onPageLoadStarted(view, url);
        if(onWebViewListener != null) {
            onWebViewListener.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
        super.onPageLoadStopped(view, url, status);
        // The bridge script is injected on every load stop, whatever the LoadStatus, and before
        // the queued startup messages are dispatched below.
        BridgeUtil.webViewLoadLocalJs(view, "www/WebViewJavascriptBridge.js");

        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            // Setting the queue to null makes the flush happen once; later page loads find null
            // and skip the loop.
            webView.setStartupMessage(null);
        }

        if(onWebViewListener != null) {
            onWebViewListener.onPageFinished(view, url);
        }
    }

    /**
     * js的alert、confirm和prompt一律取消
     */
    @Override
    public boolean onJsAlert(XWalkView view, String url, String message,
                             XWalkJavascriptResult result) {
        // Returning true marks the dialog as handled, so no built-in dialog appears, and cancel
        // ends the page's pending alert call as dismissed.
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsConfirm(XWalkView view, String url, String message,
                               XWalkJavascriptResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsPrompt(XWalkView view, String url, String message,
                              String defaultValue, XWalkJavascriptResult result) {
        result.cancel();
        return true;
    }

    /**
     * 选择相机弹出框
     */
    public StephenAlertDialog showSetPictureDialog(View.OnClickListener sysCameraListener, View.OnClickListener cameraListener,
                                                   View.OnClickListener selectListener, final View.OnClickListener cancelListener)
    {
        // Buttons are stacked in one vertical column, each full width and 40 dp high.
        LinearLayout viewLy = new LinearLayout(activity);
        viewLy.setOrientation(LinearLayout.VERTICAL);
        boolean isMiPit = false;
        if (!isMiPit) {
            Button sysCameraBtn = new Button(activity);
            sysCameraBtn.setText("拍摄照片");
            sysCameraBtn.setTextColor(Color.WHITE);
            StephenToolUtils.setBackgroundAllVersion(sysCameraBtn, activity.getResources().getDrawable(R.drawable.common_btn_master_bg_shape_selector));
            LinearLayout.LayoutParams sysCameraLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StephenToolUtils.dip2px(activity, 40));
            // Only the first button gets a 5 dp top margin. Each button has a 5 dp bottom margin
            // and the rest have a zero top margin, so the gap between any two buttons is 5 dp, the
            // same as the outer edges.
            sysCameraLp.setMargins(StephenToolUtils.dip2px(activity, 5), StephenToolUtils.dip2px(activity, 5), StephenToolUtils.dip2px(activity, 5), StephenToolUtils.dip2px(activity, 5));
            viewLy.addView(sysCameraBtn, sysCameraLp);
            sysCameraBtn.setOnClickListener(sysCameraListener);
        } else {
            Button cameraBtn = new Button(activity);
            cameraBtn.setText("拍摄照片");
            cameraBtn.setTextColor(Color.WHITE);
            StephenToolUtils.setBackgroundAllVersion(cameraBtn, activity.getResources().getDrawable(R.drawable.common_btn_master_bg_shape_selector));
            LinearLayout.LayoutParams cameraLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StephenToolUtils.dip2px(activity, 40));
            cameraLp.setMargins(StephenToolUtils.dip2px(activity, 5), 0, StephenToolUtils.dip2px(activity, 5), StephenToolUtils.dip2px(activity, 5));
            viewLy.addView(cameraBtn, cameraLp);
            cameraBtn.setOnClickListener(cameraListener);
        }
        Button selectBtn = new Button(activity);
        selectBtn.setText("选择图片");
        selectBtn.setTextColor(Color.WHITE);
        StephenToolUtils.setBackgroundAllVersion(selectBtn, activity.getResources().getDrawable(R.drawable.common_btn_master_bg_shape_selector));
        LinearLayout.LayoutParams selectLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StephenToolUtils.dip2px(activity, 40));
        selectLp.setMargins(StephenToolUtils.dip2px(activity, 5), 0, StephenToolUtils.dip2px(activity, 5), StephenToolUtils.dip2px(activity, 5));
        viewLy.addView(selectBtn, selectLp);
        selectBtn.setOnClickListener(selectListener);

        // The cancel button uses the gray background with black text, which sets it apart from the
        // white-on-master buttons above.
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setTextColor(Color.BLACK);
        StephenToolUtils.setBackgroundAllVersion(cancel, activity.getResources().getDrawable(R.drawable.common_btn_gray_bg_shape_selector));
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StephenToolUtils.dip2px(activity, 40));
        cancelLp.setMargins(StephenToolUtils.dip2px(activity, 5), 0, StephenToolUtils.dip2px(activity, 5), StephenToolUtils.dip2px(activity, 5));
        viewLy.addView(cancel, cancelLp);
        cancel.setOnClickListener(cancelListener);

        StephenAlertDialog.Builder builder = new StephenAlertDialog.Builder(activity);
        builder.setTitle("选择图片源...");
        builder.setContentView(viewLy);
        // The dialog cannot be closed by back or by an outside touch, so it closes only through a
        // button. Cancel answers the callback at once; the other buttons leave it for the activity
        // result.
        builder.setCancelable(false);
        StephenAlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Outside-touch cancelling is turned off again after show, on the created dialog itself.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * 取得拍照或者返回的内容
     */
    public void callOnActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request codes come from BridgeWebChromeClient and must match the ones used when the
        // camera and picker activities were started.
        switch(requestCode) {
            case BridgeWebChromeClient.req_ActivityPhoto://选择图片完成返回之后的处理
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // The selector returns its path under the "resultSelect" extra. A missing or
                    // empty path answers null, the same as a failed result.
                    String selectPicPath = intent.getStringExtra("resultSelect");
                    if(!TextUtils.isEmpty(selectPicPath)) {
                        if(filePathsCallbacks != null) {
                            filePathsCallbacks.onReceiveValue(Uri.fromFile(new File(selectPicPath)));
                        }
                    } else {
                        if(filePathsCallbacks != null) {
                            filePathsCallbacks.onReceiveValue(null);
                        }
                    }
                } else { // 不成功时回传null
                    if(filePathsCallbacks != null) {
                        filePathsCallbacks.onReceiveValue(null);
                    }
                }
                break;
            case BridgeWebChromeClient.req_ActivityCamera://拍照完成返回之后的处理(修改为系统相机之后不会调用此处)
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // The in-app camera uses a different extra key, "ResultCamera". The key and
                    // its case must match what that activity puts in its result.
                    String cameraPicPath = intent.getStringExtra("ResultCamera");
                    if(!TextUtils.isEmpty(cameraPicPath)) {
                        if(filePathsCallbacks != null) {
                            filePathsCallbacks.onReceiveValue(Uri.fromFile(new File(cameraPicPath)));
                        }
                    } else {
                        if(filePathsCallbacks != null) {
                            filePathsCallbacks.onReceiveValue(null);
                        }
                    }
                } else { // 不成功时回传null
                    if(filePathsCallbacks != null) {
                        filePathsCallbacks.onReceiveValue(null);
                    }
                }
                break;
            case BridgeWebChromeClient.req_SystemCamera: //系统自带相机
                // The system camera sends back no path, so success is decided only by whether the
                // fixed capture file exists; resultCode and intent are not read. For example, a
                // cancelled capture leaves no file after the earlier delete, so null is sent.
                if(!TextUtils.isEmpty(systemCameraPicPath) && Utils.isFileExits(systemCameraPicPath)) {
                    if(filePathsCallbacks != null) {
                        filePathsCallbacks.onReceiveValue(Uri.fromFile(new File(systemCameraPicPath)));
                    }
                } else {// 不成功时回传null
                    if(filePathsCallbacks != null) {
                        filePathsCallbacks.onReceiveValue(null);
                    }
                }
                break;
            // Any other request code also answers null. If the host forwards an unrelated result
            // while an upload is pending, that upload ends with no file.
            default:
                if(filePathsCallbacks != null) {
                    filePathsCallbacks.onReceiveValue(null);
                }
                break;
        }
        // Cleared after every branch, so each stored callback is answered at most once, and a
        // later result finds nothing to answer.
        filePathsCallbacks = null;
    }
}
