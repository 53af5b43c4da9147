// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for Apache Cordova's CordovaPlugin (the customised, Activity-based Cordova the app was
 * written against). CordovaWebViewImpl creates one per PluginEntry, calls initialize once, then
 * execute for each exec the page sends to the plugin's service name.
 */
public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * @return false when the action is unknown: the page then gets an error unless the plugin answered
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** true: the plugin handled the link itself and the web view does not follow it */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    /** null: no opinion; FALSE from any plugin stops the navigation */
    public Boolean shouldAllowNavigation(String url) {
        return null;
    }

    /** null: no opinion; FALSE from any plugin stops the request */
    public Boolean shouldAllowRequest(String url) {
        return null;
    }
}
