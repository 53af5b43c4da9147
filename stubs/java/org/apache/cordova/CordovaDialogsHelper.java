// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.britevo.library.views.StephenAlertDialog;

/**
 * Stand-in for Apache Cordova's CordovaDialogsHelper (the customised, Activity-based Cordova the app
 * was written against): the page's alert and confirm as Android dialogs, and the picture source
 * dialog (system camera, app camera, album, cancel) of the file chooser.
 */
public class CordovaDialogsHelper {
    private final Context context;
    private Dialog lastHandledDialog;

    public interface Result {
        void gotResult(boolean success, String value);
    }

    public CordovaDialogsHelper(Context context) {
        this.context = context;
    }

    public void showAlert(String message, final Result result) {
        // Unlike Apache Cordova's own helper, which gives this dialog the title "Alert" (and the
        // confirm dialog the title "Confirm"), this stub sets no title on either dialog.
        lastHandledDialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.gotResult(true, null);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.gotResult(false, null);
                    }
                }).show();
    }

    public void showConfirm(String message, final Result result) {
        lastHandledDialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.gotResult(true, null);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.gotResult(false, null);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.gotResult(false, null);
                    }
                }).show();
    }

    public StephenAlertDialog showSetPictureDialog(View.OnClickListener sysCameraListener, View.OnClickListener cameraListener,
                                                   View.OnClickListener selectListener, View.OnClickListener cancelListener) {
        LinearLayout viewLy = new LinearLayout(context);
        viewLy.setOrientation(LinearLayout.VERTICAL);
        String[] texts = {"拍摄照片", "相机拍照", "选择图片", "取消"};
        View.OnClickListener[] listeners = {sysCameraListener, cameraListener, selectListener, cancelListener};
        for (int i = 0; i < texts.length; i++) {
            Button btn = new Button(context);
            btn.setText(texts[i]);
            btn.setOnClickListener(listeners[i]);
            viewLy.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        StephenAlertDialog.Builder builder = new StephenAlertDialog.Builder(context);
        builder.setTitle("选择图片源...");
        builder.setContentView(viewLy);
        builder.setCancelable(false);
        StephenAlertDialog alertDialog = builder.create();
        alertDialog.show();
        lastHandledDialog = alertDialog;
        return alertDialog;
    }

    public void destroyLastDialog() {
        if (lastHandledDialog != null) {
            lastHandledDialog.cancel();
        }
    }
}
