/*
 * Declares callbacks for a page starting, finishing, or failing to load, each given its URL.
 */
package org.apache.cordova;

public interface OnCordovaWebViewListener {
    public void onReceivedError(int errorCode, String description, String failingUrl);
    public void onPageStarted(String url);
    public void onPageFinished(String url);
}
