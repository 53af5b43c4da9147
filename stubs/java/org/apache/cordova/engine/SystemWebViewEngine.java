// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.OnCordovaWebViewListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/**
 * Stand-in for Apache Cordova's SystemWebViewEngine (the customised, Activity-based Cordova the app
 * was written against). Sets up the SystemWebView: JavaScript on, page events to the listener, links
 * and requests past the plugins, the local resources map (a requested URL holding a key is served
 * from the asset named by its value), and the JavaScript interface "_cordovaNative" through which
 * the page's cordova.exec reaches the plugins.
 */
public class SystemWebViewEngine {
    public static final String JsInterfaceName = "_cordovaNative";
    private final Context context;
    private final SystemWebView webView;
    private final Map<String, String> localResMap;

    public SystemWebViewEngine(Context context, SystemWebView webView, Map<String, String> localResMap) {
        this.context = context;
        this.webView = webView;
        this.localResMap = localResMap;
    }

    public SystemWebView getView() {
        return webView;
    }

    public void init(final CordovaWebViewImpl parentWebView, final OnCordovaWebViewListener listener) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return parentWebView.onOverrideUrlLoading(url) || !parentWebView.shouldAllowNavigation(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onReceivedError(errorCode, description, failingUrl);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!parentWebView.shouldAllowRequest(url)) {
                    return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
                }
                return localResponse(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return webView.showFileChooser(filePathCallback, fileChooserParams);
            }
        });
        webView.addJavascriptInterface(new JsBridge(parentWebView), JsInterfaceName);
    }

    private WebResourceResponse localResponse(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("file:///android_asset") || localResMap == null) {
            return null;
        }
        for (Map.Entry<String, String> res : localResMap.entrySet()) {
            if (!TextUtils.isEmpty(res.getKey()) && url.contains(res.getKey())) {
                try {
                    String type = res.getKey().endsWith(".js") ? "text/javascript" : URLConnection.guessContentTypeFromName(res.getKey());
                    return new WebResourceResponse(type, "UTF-8", context.getAssets().open(res.getValue()));
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }

    public void destroy() {
        webView.removeJavascriptInterface(JsInterfaceName);
        webView.destroy();
    }

    /** What the page calls: _cordovaNative.exec(service, action, callbackId, JSON.stringify(args)). */
    public static class JsBridge {
        private final CordovaWebViewImpl parentWebView;

        JsBridge(CordovaWebViewImpl parentWebView) {
            this.parentWebView = parentWebView;
        }

        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String argsJson) {
            parentWebView.exec(service, action, callbackId, argsJson);
        }
    }
}
