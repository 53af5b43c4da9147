/*
 * Base Cordova plugin that keeps a reference to the hosting activity when that activity is a
 * BaseActivity. It also offers two empty hooks that subclasses can override to receive web request
 * success or failure by request code.
 */
package com.meltavel.huizhixin.library.html5;

import com.britevo.library.activity.BaseActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class BaseCordovaPlugin extends CordovaPlugin {

    protected BaseActivity baseActivity;
    protected CallbackContext callbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // baseActivity stays null when there is no activity or it is not a BaseActivity, so
        // subclasses must null-check it before use.
        if (cordova != null && cordova.getActivity() != null) {
            if (cordova.getActivity() instanceof BaseActivity) {
                this.baseActivity = (BaseActivity) cordova.getActivity();
            }
        }
    }

    public void execRequestWebServerSuccess(final int requestWebCode, final String resultStr) {

    }

    public void execRequestWebServerFailure(final int requestWebCode, final String strMsg) {

    }


}
