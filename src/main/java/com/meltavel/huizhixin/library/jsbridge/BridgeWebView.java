/*
 * System WebView that runs the bridge: native handlers are registered by name, and each batch of
 * page messages is fetched by running _fetchQueue, whose answer reaches handlerReturnData as a
 * return URL. The data from that URL is sent to the matching handlers, and their replies go back
 * tagged with the page's callbackId. Outgoing messages wait in startupMessage while that list is
 * non-null and are otherwise run at once on the main thread. init has to run before a page loads;
 * it turns on JavaScript and DOM storage and installs BridgeWebViewClient and
 * BridgeWebChromeClient.
 */
package com.meltavel.huizhixin.library.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带JsBridge的系统WebView (same bridge protocol as xwalkbridge.XWalkWebView)
 */
public class BridgeWebView extends WebView {
    private Activity curActivity;
    private BridgeWebChromeClient webChromeClient;
    /**
     * One-shot callbacks keyed by function name; handlerReturnData removes each one as it uses it.
     */
    private Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * While non-null, outgoing messages collect here; once package code sets it to null,
     * queueMessage dispatches at once.
     */
    private List<Message> startupMessage = new ArrayList<Message>();

    public BridgeWebView(Activity activity) {
        super(activity);
        this.curActivity = activity;
    }

    /**
     * @param needLoadLocalResMap 链接含key时改用assets中的value文件
     */
    public void init(Map<String, String> needLoadLocalResMap, OnWebViewListener onWebViewListener) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        Context context = getContext();
        setWebViewClient(new BridgeWebViewClient(context, this, needLoadLocalResMap, onWebViewListener));
        webChromeClient = new BridgeWebChromeClient(context, this);
        setWebChromeClient(webChromeClient);
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    List<Message> getStartupMessage() {
        return startupMessage;
    }

    void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            // A second handler with the same name replaces the first; a null handler is ignored.
            messageHandlers.put(handlerName, handler);
        }
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    void dispatchMessage(Message m) {
        final String javascript = BridgeUtil.toJsMessageCall(m.toJson());
        // evaluateJavascript has to run on the main thread, so calls from other threads are posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(javascript, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(javascript, null);
                }
            });
        }
    }

    void flushMessageQueue() {
        // A fixed key, so a new fetch replaces any callback still waiting from an earlier one.
        responseCallbacks.put(BridgeUtil.FETCH_QUEUE_FUNCTION, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // 页面调用native的handler, 回复按callbackId带回页面
                for (Message m : Message.toArrayList(data)) {
                    final String callbackId = m.getCallbackId();
                    BridgeHandler handler = messageHandlers.get(m.getHandlerName());
                    // Messages naming an unregistered handler are dropped without a reply.
                    if (handler != null) {
                        handler.handler(m.getData(), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                // A reply is sent only if the page gave a callbackId; responseId
                                // echoes it so the page can match the answer to its request.
                                if (!TextUtils.isEmpty(callbackId)) {
                                    Message responseMsg = new Message();
                                    responseMsg.setResponseId(callbackId);
                                    responseMsg.setResponseData(data);
                                    // Goes through the queue, so replies also wait while startup
                                    // messages are being collected.
                                    queueMessage(responseMsg);
                                }
                            }
                        });
                    }
                }
            }
        });
        // Asks the page for its queue; the answer arrives later through handlerReturnData.
        evaluateJavascript(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, null);
    }

    void handlerReturnData(String url) {
        // Removed before being called, so a second return URL with the same name finds nothing.
        CallBackFunction function = responseCallbacks.remove(BridgeUtil.getFunctionFromReturnUrl(url));
        if (function != null) {
            function.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    public void callOnActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webChromeClient != null) {
            // Does nothing until init has created the chrome client.
            webChromeClient.callOnActivityResult(requestCode, resultCode, intent);
        }
    }
}
