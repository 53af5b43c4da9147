// Stand-in for Crosswalk's org.xwalk.core.XWalkJavascriptResult (Crosswalk is not served): answers
// the system WebView's pending JS dialog.
package org.xwalk.core;

import android.webkit.JsResult;

public class XWalkJavascriptResult {
    private final JsResult result;

    public XWalkJavascriptResult(JsResult result) {
        this.result = result;
    }

    public void cancel() {
        result.cancel();
    }
}
