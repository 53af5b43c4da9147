// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Apache Cordova's CallbackContext (the customised, Activity-based Cordova the app was
 * written against): the answer to one exec of the page. success/error reach the page's
 * cordova.callbackFromNative(callbackId, isSuccess, message); the first answer ends it.
 */
public class CallbackContext {
    private final String callbackId;
    private final CordovaWebViewImpl webView;
    private boolean finished = false;

    CallbackContext(String callbackId, CordovaWebViewImpl webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    boolean isFinished() {
        return finished;
    }

    public void success(String message) {
        sendResult(true, JSONObject.quote(message));
    }

    public void success(JSONArray message) {
        sendResult(true, message.toString());
    }

    public void error(String message) {
        sendResult(false, JSONObject.quote(message));
    }

    private void sendResult(boolean isSuccess, String jsonMessage) {
        if (finished) {
            return;
        }
        finished = true;
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + isSuccess + "," + jsonMessage + ");");
    }
}
