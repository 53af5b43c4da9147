package com.meltavel.huizhixin.library.xwalkbridge;

import com.meltavel.huizhixin.library.jsbridge.BridgeUtil;
import com.meltavel.huizhixin.library.jsbridge.OnWebViewListener;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

import java.net.URLDecoder;

/**
 * XWalkResourceClient的实现类: 拦截JsBridge的yy://链接, 其它链接与加载错误交给OnWebViewListener
 */
public class XWalkWebChromeClient extends XWalkResourceClient {
    private XWalkWebView webView;
    private OnWebViewListener onWebViewListener;

    public XWalkWebChromeClient(XWalkWebView view, OnWebViewListener onWebViewListener) {
        super(view);
        this.webView = view;
        this.onWebViewListener = onWebViewListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        try {
            // If decoding fails, the URL is checked exactly as received.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
            //返回从Native端发送来的消息
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith("yy://")) {
            //接收javascript端发送过来的消息
            webView.flushMessageQueue();
            return true;
        }
        // With no listener the result is false, and XWalk loads the URL itself.
        return onWebViewListener != null && onWebViewListener.onOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        super.onReceivedLoadError(view, errorCode, description, failingUrl);
        if (onWebViewListener != null) {
            onWebViewListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
