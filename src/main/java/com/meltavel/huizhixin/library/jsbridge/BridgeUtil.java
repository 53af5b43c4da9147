/*
 * Static helpers for the bridge protocol: split a return URL into function name and payload, load
 * a bridge script from assets and run it in either a system WebView or an XWalkView, and put a
 * message JSON into the JavaScript call that delivers it to the page.
 */
package com.meltavel.huizhixin.library.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import org.xwalk.core.XWalkView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 说明：JS bridge 协议常量与工具
 * The page queues its messages and points a hidden iframe at yy://__QUEUE_MESSAGE__/; native then
 * fetches the queue, which the page hands back as yy://return/_fetchQueue/<encoded JSON array>.
 * Native-to-page messages go in through WebViewJavascriptBridge._handleMessageFromNative.
 */
public class BridgeUtil {
    public static final String YY_RETURN_DATA = "yy://return/";
    public static final String FETCH_QUEUE_FUNCTION = "_fetchQueue";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "WebViewJavascriptBridge._handleMessageFromNative('%s');";
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";

    /**
     * yy://return/_fetchQueue/[...] 取得函数名 _fetchQueue
     */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int split = temp.indexOf("/");
        // "_fetchQueue/[1]" gives "_fetchQueue"; with no slash the whole rest is the name.
        return split < 0 ? temp : temp.substring(0, split);
    }

    /**
     * yy://return/_fetchQueue/[...] 取得数据 [...]
     */
    public static String getDataFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int split = temp.indexOf("/");
        // "_fetchQueue/[1]" gives "[1]"; only the first slash splits, so the data may hold
        // slashes, and no slash gives empty data.
        return split < 0 ? "" : temp.substring(split + 1);
    }

    /**
     * 页面加载完成后注入assets中的桥接脚本
     */
    public static void webViewLoadLocalJs(XWalkView view, String assetPath) {
        // Runs the script without a result callback.
        view.evaluateJavascript(assetFile2Str(view.getContext(), assetPath), null);
    }

    public static void webViewLoadLocalJs(WebView view, String assetPath) {
        view.evaluateJavascript(assetFile2Str(view.getContext(), assetPath), null);
    }

    private static String assetFile2Str(Context context, String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            for (int len; (len = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decodes as UTF-8 only after the whole file is buffered, so multi-byte characters are
            // not split across chunks.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the caller gets an empty script.
            return "";
        }
    }

    /**
     * 把消息JSON放进单引号的js字符串
     */
    public static String toJsMessageCall(String messageJson) {
        // Backslashes are doubled first so the escapes added after are not doubled again; for
        // example it's becomes it\'s. U+2028 and U+2029 are escaped because JavaScript treats them
        // as line terminators, which can break a quoted string.
        return String.format(JS_HANDLE_MESSAGE_FROM_JAVA, messageJson.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029"));
    }
}
