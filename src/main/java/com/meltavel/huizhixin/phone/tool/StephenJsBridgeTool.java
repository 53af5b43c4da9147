/*
 * Wraps a BridgeWebView that is created in the constructor. initJsBridgeWebView gives it a map
 * from script names to bridge and Cordova asset paths, together with a load listener. Handlers
 * registered under command names let page scripts call native code. loadUrl and activity results
 * are forwarded to the view, and init should be called before loadUrl.
 */
package com.meltavel.huizhixin.phone.tool;

import android.content.Intent;
import android.text.TextUtils;

import com.meltavel.huizhixin.library.jsbridge.BridgeHandler;
import com.meltavel.huizhixin.library.jsbridge.BridgeWebView;
import com.meltavel.huizhixin.library.jsbridge.OnWebViewListener;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;

import java.util.HashMap;
import java.util.Map;

public class StephenJsBridgeTool {
    private BridgeWebView bridgeWebView = null;

    public StephenJsBridgeTool(BaseLocalActivity context) {
        super();
        bridgeWebView = new BridgeWebView(context);
    }

    /**
     * @param onWebViewListener web加载监听器
     * @参数说明
     * @描述 初始化JsBridgeWebView
     */
    public void initJsBridgeWebView(OnWebViewListener onWebViewListener) {
        // The map is rebuilt on each init. Keys are the script names a page requests, and values
        // are asset paths under www/.
        Map<String, String> needLoadLocalResMap = new HashMap<String, String>();
        needLoadLocalResMap.put("jsBridge.js", "www/WebViewJavascriptBridge.js");
        needLoadLocalResMap.put("jsInit.js", "www/WebViewJsBridgeInit.js");
        needLoadLocalResMap.put("cordova.js", "www/cordova.js");
        needLoadLocalResMap.put("cordova_plugins.js", "www/cordova_plugins.js");
        needLoadLocalResMap.put("stephen_plugin.js", "www/stephen_plugin.js");
        needLoadLocalResMap.put("plugins/vicky_plugin.js", "www/plugins/vicky_plugin.js");
        if (bridgeWebView != null) {
            bridgeWebView.init(needLoadLocalResMap, onWebViewListener);
        }
    }

    /**
     * @参数说明
     * @描述 添加H5调用原生的命令
     */
    public void addHtmlCallNativeCommand(String nativeCommand, BridgeHandler bridgeHandler) {
        // Null or empty command names are ignored; the handler itself is passed through unchecked.
        if (bridgeWebView != null && !TextUtils.isEmpty(nativeCommand)) {
            bridgeWebView.registerHandler(nativeCommand, bridgeHandler);
        }
    }

    /**
     * @参数说明
     * @描述 添加H5调用原生的命令(批量添加)
     */
    public void addHtmlCallNativeCommandAry(BridgeHandler bridgeHandler, String... nativeCommandAry) {
        // The same handler is registered for every non-empty name. For example, ("a", "", "b")
        // registers only "a" and "b".
        if (bridgeWebView != null && nativeCommandAry != null && nativeCommandAry.length > 0) {
            for (String nativeCommand : nativeCommandAry) {
                if (!TextUtils.isEmpty(nativeCommand)) {
                    bridgeWebView.registerHandler(nativeCommand, bridgeHandler);
                }
            }
        }
    }

    /**
     * @参数说明
     * @描述 原生调用H5的命令
     */
    public void addNativeCallHtmlCommand() {

    }

    /**
     * @param loadUrl
     * @参数说明
     * @描述 启动loadUrl, 之前先调用initJsBridgeWebView函数
     */
    public void loadUrl(String loadUrl) {
        if (bridgeWebView != null) {
            // Loads on the bridge view even if init was never called; no check enforces the order.
            bridgeWebView.loadUrl(loadUrl);
        }
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param intent
     * @参数说明
     * @描述 相应子Activity返回的数据
     */
    public void callOnActivityResult(int requestCode, int resultCode, Intent intent) {
        if (bridgeWebView != null) {
            // Forwards results to the view so that bridge handlers waiting on another activity
            // receive its data.
            bridgeWebView.callOnActivityResult(requestCode, resultCode, intent);
        }
    }

    public BridgeWebView getBridgeWebView() {
        return bridgeWebView;
    }

}
