// Stand-in for Crosswalk's org.xwalk.core.XWalkResourceClient (Crosswalk is not served): navigation
// and load-error callbacks the XWalkView stand-in hands on from the system WebView.
package org.xwalk.core;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    /** False lets the view load the URL itself. */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }
}
