package com.meltavel.huizhixin.library.xwalkbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meltavel.huizhixin.library.jsbridge.BridgeHandler;
import com.meltavel.huizhixin.library.jsbridge.BridgeUtil;
import com.meltavel.huizhixin.library.jsbridge.CallBackFunction;
import com.meltavel.huizhixin.library.jsbridge.Message;
import com.meltavel.huizhixin.library.jsbridge.OnWebViewListener;

import org.xwalk.core.XWalkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带JsBridge的XWalkView
 * Page→native: the page queues {handlerName,data,callbackId} and signals yy://; the queue is fetched
 * and each message goes to the handler registered under its name, whose reply goes back as
 * {responseId,responseData}. Native→page: callHandler sends {handlerName,data,callbackId} and the
 * page's reply is matched to the callback by responseId. Messages sent before the first page has
 * finished wait in the startup queue.
 */
public class XWalkWebView extends XWalkView {
    /**
     * Each entry is removed when its reply arrives, so a callback fires at most once; a callback
     * whose reply never comes stays here.
     */
    private Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    /**
     * One handler per name: registering a name again replaces the earlier handler.
     */
    private Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * While non-null, outgoing messages are appended here instead of sent. This class only
     * appends; the list is read and replaced through getStartupMessage and setStartupMessage, and
     * null switches to direct sending.
     */
    private List<Message> startupMessage = new ArrayList<Message>();
    /**
     * Incremented for every callback, so ids stay distinct even when the time part repeats.
     */
    private long uniqueId = 0;
    private XWalkWebViewClient webViewClient;
    private XWalkWebChromeClient webChromeClient;

    public XWalkWebView(Activity activity) {
        super(activity);
    }

    /**
     * @param notSetClient 是否由第三方定制浏览器客户端
     */
    public void init(Activity activity, boolean notSetClient, OnWebViewListener onWebViewListener) {
        if (!notSetClient) {
            webViewClient = new XWalkWebViewClient(activity, this, onWebViewListener);
            setUIClient(webViewClient);
            webChromeClient = new XWalkWebChromeClient(this, onWebViewListener);
            setResourceClient(webChromeClient);
        }
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, and any handler already registered under that name stays.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用页面注册的handler, 页面的回复交给callBack
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        Message m = new Message();
        m.setHandlerName(handlerName);
        // Empty data is left unset, so the data key is omitted from the JSON.
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (callBack != null) {
            // For example, uniqueId 6 becomes 7 and a thread time of 1523 ms gives "7_1523", which
            // is placed into CALLBACK_ID_FORMAT. The time is the thread's CPU time, not wall-clock
            // time.
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT, ++uniqueId + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackId, callBack);
            m.setCallbackId(callbackId);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // Replies to the page's calls also pass through here, so they too are held while the
        // startup list exists.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    public void dispatchMessage(Message m) {
        final String javascript = BridgeUtil.toJsMessageCall(m.toJson());
        // evaluateJavascript runs on the main thread; from another thread it is posted and runs
        // after this method has returned.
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

    /**
     * 页面通知有消息: 取回页面的消息队列并逐条处理
     */
    void flushMessageQueue() {
        // Registered again on every flush under the same key, replacing any earlier entry.
        // handlerReturnData removes it when the page returns its queue, so it runs once per fetch.
        responseCallbacks.put(BridgeUtil.FETCH_QUEUE_FUNCTION, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // Unparsable queue text gives a shorter or empty list, and nothing further is
                // dispatched.
                for (Message m : Message.toArrayList(data)) {
                    if (!TextUtils.isEmpty(m.getResponseId())) {
                        // 页面对native调用的回复
                        CallBackFunction function = responseCallbacks.remove(m.getResponseId());
                        // Unknown or already-answered ids are ignored.
                        if (function != null) {
                            function.onCallBack(m.getResponseData());
                        }
                    } else {
                        // 页面调用native的handler
                        final String callbackId = m.getCallbackId();
                        CallBackFunction responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                // When the page asked for no reply, whatever the handler passes
                                // back is dropped.
                                if (!TextUtils.isEmpty(callbackId)) {
                                    Message responseMsg = new Message();
                                    responseMsg.setResponseId(callbackId);
                                    responseMsg.setResponseData(data);
                                    queueMessage(responseMsg);
                                }
                            }
                        };
                        BridgeHandler handler = messageHandlers.get(m.getHandlerName());
                        // An unregistered handler name is ignored, and the page receives no reply.
                        if (handler != null) {
                            handler.handler(m.getData(), responseFunction);
                        }
                    }
                }
            }
        });
        // The callback registered above is reached only when a return URL names
        // FETCH_QUEUE_FUNCTION.
        evaluateJavascript(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, null);
    }

    /**
     * yy://return/<函数名>/<数据>: 交给该函数名下等待的回调
     */
    void handlerReturnData(String url) {
        // Removing rather than reading the callback makes each one fire at most once.
        CallBackFunction function = responseCallbacks.remove(BridgeUtil.getFunctionFromReturnUrl(url));
        if (function != null) {
            function.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    public void callOnActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwarded only when init installed the clients.
        if (webViewClient != null) {
            webViewClient.callOnActivityResult(requestCode, resultCode, intent);
        }
    }

    public XWalkWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public XWalkWebChromeClient getWebChromeClient() {
        return webChromeClient;
    }
}
