// Stand-in for Tencent QQ's Tencent (com.tencent.tauth), which no registry serves. QQ itself is not
// rebuilt: shareToQQ accepts and keeps the share (getLastShareParams) with its listener. QQ answers
// a share through the sharing activity's onActivityResult, which hands it to onActivityResultData;
// endLastShare makes that answer (RESULT_OK, or RESULT_CANCELED, or an error message) and hands it
// on the same way, so it reaches the app's IUiListener on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** The request code QQ answers a share with. */
    private static final int REQUEST_QQ_SHARE = 10103;

    private static final String EXTRA_ERROR = "tauth_stand_in_error";

    private static Bundle lastShareParams;
    private static IUiListener lastListener;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Accepts the share (its Bundle holds QQShare keys) and keeps it until endLastShare. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        synchronized (Tencent.class) {
            lastShareParams = params;
            lastListener = listener;
        }
    }

    /** The last accepted share's Bundle, or null. */
    public static Bundle getLastShareParams() {
        return lastShareParams;
    }

    /**
     * Ends the last accepted share: resultCode RESULT_CANCELED cancels it, RESULT_OK with a null
     * errorMessage completes it, RESULT_OK with an errorMessage fails it. False when no share waits.
     */
    public static synchronized boolean endLastShare(int resultCode, String errorMessage) {
        if (lastListener == null) return false;
        final IUiListener listener = lastListener;
        final Intent data = new Intent();
        if (errorMessage != null) data.putExtra(EXTRA_ERROR, errorMessage);
        final int code = resultCode;
        lastListener = null;
        lastShareParams = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onActivityResultData(REQUEST_QQ_SHARE, code, data, listener);
            }
        });
        return true;
    }

    /** Hands a QQ answer to listener; false (nothing called) when requestCode is not QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) return false;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (data != null && data.hasExtra(EXTRA_ERROR)) {
            listener.onError(new UiError(data.getStringExtra(EXTRA_ERROR)));
        } else {
            listener.onComplete(new org.json.JSONObject());
        }
        return true;
    }
}
