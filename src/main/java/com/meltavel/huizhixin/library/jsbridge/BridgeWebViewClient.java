package com.meltavel.huizhixin.library.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class BridgeWebViewClient extends WebViewClient {

    private BridgeWebView webView;
    private Context appContext;
    private Map<String, String> needLoadLocalResMap;
    private OnWebViewListener onWebViewListener;

    public BridgeWebViewClient(Context appContext, BridgeWebView webView, Map<String, String> needLoadLocalResMap,OnWebViewListener onWebViewListener) {
        this.webView = webView;
        this.appContext = appContext;
        this.needLoadLocalResMap = needLoadLocalResMap;
        this.onWebViewListener = onWebViewListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try{
            url = URLDecoder.decode(url,"UTF-8");
        }catch (UnsupportedEncodingException | IllegalArgumentException e){
            e.printStackTrace();
        }
        if (url.startsWith("yy://return/")) {
            //返回从Native端发送来的消息
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith("yy://")) {
            //接收javascript端发送过来的消息
            webView.flushMessageQueue();
            return true;
        }else{
            return super.shouldOverrideUrlLoading(view,url);
        }
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if(null != onWebViewListener){
            // The listener receives null instead of the WebView, in this and the other forwarded
            // events.
            onWebViewListener.onPageStarted(null, url);
        }
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bridge script is injected on every page finish, before startup messages are
        // dispatched, so the page side exists to receive them; setting the list to null afterwards
        // makes the dispatch happen only once.
        BridgeUtil.webViewLoadLocalJs(view,"www/WebViewJavascriptBridge.js");
        if(webView.getStartupMessage() != null){
            for(Message m : webView.getStartupMessage()){
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
        if(null != onWebViewListener){
            onWebViewListener.onPageFinished(null, url);
        }
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if(null != onWebViewListener){
            onWebViewListener.onReceivedError(null, errorCode,description,failingUrl);
        }
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return checkReplaceUrlResToLocalRes(url);
    }
    //拦截加载静态资源
    private WebResourceResponse checkReplaceUrlResToLocalRes(String url) {
        WebResourceResponse response = null;
        try {
            System.out.println("========shouldInterceptRequest url=======>"+url);
            // Asset URLs are excluded so that resources already served from assets are not matched
            // again; a null map turns interception off.
            if(!TextUtils.isEmpty(url) && !url.contains("file:///android_asset") && needLoadLocalResMap!=null) {
                for (String key : needLoadLocalResMap.keySet()) {
                    // Keys are matched as substrings in map iteration order, and the first key
                    // with a handled extension wins. Example: key "jquery.min.js" mapped to
                    // "www/js/jquery.min.js" makes any URL containing that key get the asset as
                    // text/javascript.
                    if (!TextUtils.isEmpty(key) && url.contains(key)) {
                        System.out.println("========shouldInterceptRequest filter=======>"+key+"/"+url);
                        InputStream inputStream = appContext.getResources().getAssets().open(needLoadLocalResMap.get(key));
                        if (key.endsWith(".js")) {
                            response = new WebResourceResponse("text/javascript", "utf-8", inputStream);
                            break;
                        } else if (key.endsWith(".css")) {
                            response = new WebResourceResponse("text/css", "utf-8", inputStream);
                            break;
                        } else if (key.endsWith(".png")) {
                            response = new WebResourceResponse("image/png", "utf-8", inputStream);
                            break;
                        } else if (key.endsWith(".jpg")) {
                            response = new WebResourceResponse("image/jpg", "utf-8", inputStream);
                            break;
                        }
                        // A key with any other extension still opens its asset but gets no
                        // response; the stream is closed and the search moves on to the next key.
                        inputStream.close();
                    }
                }
            }
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return response;
        }
    }
}
