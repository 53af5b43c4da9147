/*
 * Cordova plugin that allows every navigation and every request it is asked about. It logs each
 * URL and, before answering, hides the soft keyboard of the activity's focused view.
 */
package com.meltavel.huizhixin.library.html5;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.britevo.library.utils.StephenToolUtils;

public class CordovaPluginForStephen extends BaseCordovaPlugin {

    @Override
    public Boolean shouldAllowNavigation(String url) {
        StephenToolUtils.LogD("devuser shouldAllowNavigation url:" + url);
        // The keyboard can only be hidden through a window token, so this chain skips the step
        // when there is no activity, no focused view or no attached window; the URL is allowed
        // either way.
        if (baseActivity!=null && baseActivity.getCurrentFocus()!=null && baseActivity.getCurrentFocus().getWindowToken()!=null) {
            InputMethodManager imm = (InputMethodManager)baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return true;
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        StephenToolUtils.LogD("devuser shouldAllowRequest url:" + url);
        if (baseActivity!=null && baseActivity.getCurrentFocus()!=null && baseActivity.getCurrentFocus().getWindowToken()!=null) {
            InputMethodManager imm = (InputMethodManager)baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return true;
    }


}
