/*
 * Links the activity's native code with the HTML5 page shown in one XWalkWebView created in the
 * constructor. Native handlers are registered by command name so page JavaScript can call them.
 * Native code runs page functions or page handlers through the same view. Activity results,
 * main-handler messages and web server replies are passed on to the registered BridgeHandler. Each
 * add call overwrites the single bridgeHandler field, so forwarding reaches only the handler
 * passed most recently.
 */
package com.meltavel.huizhixin.phone.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.meltavel.huizhixin.library.jsbridge.BridgeHandler;
import com.meltavel.huizhixin.library.jsbridge.CallBackFunction;
import com.meltavel.huizhixin.library.jsbridge.OnWebViewListener;
import com.meltavel.huizhixin.library.xwalkbridge.XWalkWebChromeClient;
import com.meltavel.huizhixin.library.xwalkbridge.XWalkWebView;
import com.meltavel.huizhixin.library.xwalkbridge.XWalkWebViewClient;

/**
 *
 * 本地(Android)与网页Html5(Js)交互类
 */

public class StephenCrossWalkTool {
    private Activity activity;
    private XWalkWebView bridgeWebView = null;
    private BridgeHandler bridgeHandler = null;

    public StephenCrossWalkTool(Activity activity){
        this.activity = activity;
        bridgeWebView = new XWalkWebView(activity);
    }

    /**
     * 初始化WebView
     * @param notSetClient 是否由第三方定制浏览器客户端
     */
    public void initJsBridgeWebView(boolean notSetClient,OnWebViewListener onWebViewListener){
        // notSetClient and the listener are passed straight to the view's init; the check only
        // guards the field, which the constructor sets.
        if (bridgeWebView!=null){
            bridgeWebView.init(activity,notSetClient,onWebViewListener);
        }
    }

    /**
     * 向Html5添加本地JS命令
     * @param addJsCommand 要添加的JS命令
     */
    public void addHtmlCallNativeCommand(BridgeHandler bridgeHandler,String addJsCommand){
        this.bridgeHandler = bridgeHandler;
        // Empty or null command names are skipped, yet the handler field is replaced even then.
        if (bridgeWebView!=null&&!TextUtils.isEmpty(addJsCommand)){
            bridgeWebView.registerHandler(addJsCommand, bridgeHandler);
        }
    }
    /**
     * 向Html5添加本地JS命令(多个命令数组)
     * @param commandAry  要添加的JS命令数组
     */
    public void addHtmlCallNativeCommandAry(BridgeHandler bridgeHandler,String... commandAry){
        this.bridgeHandler = bridgeHandler;
        if (bridgeWebView!=null&&commandAry!=null&&commandAry.length>0){
            // Each non-empty name is registered to the same handler; a null or empty array
            // registers nothing but still replaces the stored handler.
            for (String eachCommand:commandAry){
                if (!TextUtils.isEmpty(eachCommand)) bridgeWebView.registerHandler(eachCommand, bridgeHandler);
            }
        }
    }

    /**
     * 本地执行JS方法
     * @param jsMethodName
     */
    public void execJsMethod(String jsMethodName){
        // Builds a javascript: URL that calls the named function with no arguments; for example,
        // refresh becomes javascript:refresh().
        if (bridgeWebView!=null) bridgeWebView.loadUrl("javascript:" + jsMethodName + "()");
    }

    /**
     * WebView加载指定URL
     * @param loadUrl
     */
    public void loadUrl(String loadUrl){
        System.out.println("=============>加载链接:"+loadUrl);
        if (bridgeWebView!=null) bridgeWebView.loadUrl(loadUrl);
    }
    /**
     * 处理Activity之间的数据传输
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public void onActivityResult(int requestCode,int resultCode,Intent intent){
        // The view gets the result first and then the bridge handler, so both see every result.
        if (bridgeWebView!=null) bridgeWebView.callOnActivityResult(requestCode,resultCode,intent);
        if (bridgeHandler!=null) bridgeHandler.callOnActivityResult(requestCode,resultCode,intent);
    }

    /**
     * 处理需要调用界面的方法数据
     * @param msg
     */
    public void disposeMainHandlerCallMethod(Message msg){
        // Messages are ignored until a handler has been registered.
        if (bridgeHandler!=null) bridgeHandler.disposeMainHandlerCallMethod(msg);
    }

    /**
     * 请求WebServer成功回调
     * @param requestWebCode
     * @param resultStr
     */
    public void requestWebServerSuccess(int requestWebCode,String resultStr){
        // Web server replies go only to the stored handler and are dropped when none is set.
        if (bridgeHandler!=null) bridgeHandler.requestWebServerSuccess(requestWebCode,resultStr);
    }

    /**
     * 请求WebServer失败回调
     * @param requestWebCode
     * @param strMsg
     */
    public void requestWebServerFailure(int requestWebCode,String strMsg){
        if (bridgeHandler!=null) bridgeHandler.requestWebServerFailure(requestWebCode,strMsg);
    }

    /**
     * 获取Activity的WebView对象
     * 使用场景：Android与Html5交互,进行复杂操作
     * @return 返回WebView对象
     */
    public XWalkWebView getBridgeWebView(){
        return  bridgeWebView;
    }

    /**
     * 获取Activity的BridgeHandler对象
     * 使用场景：Android与Html5交互,进行复杂操作
     * @return 返回BridgeHandler对象
     */
    public BridgeHandler getBridgeHandler(){
        return  bridgeHandler;
    }

    /**
     * 本地调用HTML5的命令
     *
     * @param command 要调用的命令
     * @param jsonData  传递的数据
     * @param callBack  回调的函数
     */
    public void nativeCallHtmlCommand(String command,String jsonData,CallBackFunction callBack){
        // Calls the page-side handler named by command with the JSON text; the reply comes back
        // through callBack.
        getBridgeWebView().callHandler(command, jsonData, callBack);
    }

    public XWalkWebViewClient getWebViewClient(){
        return bridgeWebView!=null?bridgeWebView.getWebViewClient():null;
    }

    public XWalkWebChromeClient getWebChromeClient(){
        return bridgeWebView!=null?bridgeWebView.getWebChromeClient():null;
    }

    public void setWebHtmlLoadMode(boolean isHardWare){
        // true selects a hardware layer and false a software layer; no paint is passed.
        if (bridgeWebView!=null) bridgeWebView.setLayerType(isHardWare?View.LAYER_TYPE_HARDWARE:View.LAYER_TYPE_SOFTWARE, null);
    }
}
