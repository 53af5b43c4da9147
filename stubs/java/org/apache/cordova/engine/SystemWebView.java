// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova.engine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Stand-in for Apache Cordova's SystemWebView (the customised, Activity-based Cordova the app was
 * written against): Android's WebView, which opens the page's file chooser with the Activity it was
 * made with and takes the chosen files back through callOnActivityResult.
 */
public class SystemWebView extends WebView {
    public static final int req_FileChooser = 996;
    private ValueCallback<Uri[]> filePathCallback;

    public SystemWebView(Context context) {
        super(context);
    }

    boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        try {
            ((Activity) getContext()).startActivityForResult(params.createIntent(), req_FileChooser);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        filePathCallback = callback;
        return true;
    }

    public void callOnActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == req_FileChooser && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            filePathCallback = null;
        }
    }
}
