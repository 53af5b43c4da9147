/*
 * Wraps a Cordova web view for one activity. The constructor creates the SystemWebView and the
 * preferences, and maps script names to asset paths under www/. Callers may set a timeout and add
 * plugin entries, then must call initCordovaWebView; until then, loadUrl, execJsMethod and the
 * lifecycle methods do nothing because cordovaWV is null. Initialisation registers a default
 * plugin if none were added, forwards page events to an OnWebViewListener, and can record the view
 * for a fragment in the activity.
 */
package com.meltavel.huizhixin.phone.tool;

import android.content.Intent;

import com.meltavel.huizhixin.library.html5.CordovaPluginForStephen;
import com.meltavel.huizhixin.library.jsbridge.OnWebViewListener;
import com.meltavel.huizhixin.phone.base.BaseFragment;
import com.meltavel.huizhixin.phone.base.BaseLocalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.OnCordovaWebViewListener;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class StephenCordovaTool {
    private BaseLocalActivity baseLocalActivity = null;
    /**
     * Null until a plugin is added; if it is still null at init, only the default plugin entry is
     * used.
     */
    private ArrayList<PluginEntry> pluginEntries = null;
    private CordovaPreferences cordovaPreferences = null;
    /**
     * The service name under which CordovaPluginForStephen is registered when no plugins were
     * supplied.
     */
    private final String DefaultPluginName = "StephenPlugin";
    private SystemWebView systemWV = null;
    private CordovaWebView cordovaWV = null;
    /**
     * Handed to SystemWebViewEngine so that these script names resolve to the listed asset paths.
     */
    private Map<String, String> needLoadLocalResMap = null;
    public static final String[] PluginNameAry = {"VickyPlugin"};

    // 处理web端提交来的请求
    public void requestWebServerSuccess(int requestWebCode, String resultStr) {
    }

    public void requestWebServerFailure(int requestWebCode, String strMsg) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public StephenCordovaTool(BaseLocalActivity baseLocalActivity) {
        super();
        this.baseLocalActivity = baseLocalActivity;
        systemWV = new SystemWebView(baseLocalActivity);
        cordovaPreferences = new CordovaPreferences();

        if (needLoadLocalResMap == null) {
            needLoadLocalResMap = new HashMap<String, String>();
        }
        needLoadLocalResMap.put("cordova.js", "www/cordova.js");
        needLoadLocalResMap.put("cordova_plugins.js", "www/cordova_plugins.js");
        needLoadLocalResMap.put("stephen_plugin.js", "www/stephen_plugin.js");
        needLoadLocalResMap.put("plugins/vicky_plugin.js", "www/plugins/vicky_plugin.js");
    }

    // 设置页面加载超时时间(单位：秒)
    public void setLoadUrlTimeoutSecond(int loadUrlTimeoutSecond) {
        if (cordovaPreferences != null) {
            // Converts seconds to milliseconds, for example 30 becomes 30000. Call this before
            // initCordovaWebView so the preferences given to init already hold the value.
            cordovaPreferences.set("LoadUrlTimeoutValue", loadUrlTimeoutSecond * 1000);
        }
    }

    // 添加一个插件
    public void addPluginEntrie(PluginEntry addPluginEntrie) {
        if (addPluginEntrie != null) {
            if (pluginEntries == null) {
                pluginEntries = new ArrayList<PluginEntry>();
            }
            pluginEntries.add(addPluginEntrie);
        }
    }

    // 添加一个插件列表
    public void addPluginEntrieList(ArrayList<PluginEntry> addPluginEntries) {
        if (addPluginEntries != null) {
            if (pluginEntries == null) {
                // Adopts the caller's list without copying, so later addPluginEntrie calls also
                // add to that caller's list.
                pluginEntries = addPluginEntries;
            } else {
                pluginEntries.addAll(addPluginEntries);
            }
        }
    }

    /**
     * @param onWebViewListener web加载监听器
     * @参数说明
     * @描述 初始化CordovaWebView
     */
    public CordovaWebView initCordovaWebView(OnWebViewListener onWebViewListener) {
        // With no fragment, nothing is recorded in the activity's fragment map.
        return initCordovaWebView(null, onWebViewListener);
    }

    /**
     * @param baseFragment              BaseFragment里需要找到对应的CordovaWebView
     * @param onWebViewListener  web加载监听器
     * @参数说明
     * @描述 初始化CordovaWebView
     */
    public CordovaWebView initCordovaWebView(BaseFragment baseFragment, final OnWebViewListener onWebViewListener) {
        // The default plugin is added only when nothing else was registered, and the true flag
        // asks Cordova to load it at startup. Any plugins added earlier replace the default
        // entirely.
        if (pluginEntries == null) {
            addPluginEntrie(new PluginEntry(DefaultPluginName, CordovaPluginForStephen.class.getCanonicalName(), true));
        }

        // Each call builds a new CordovaWebViewImpl over the same systemWV and replaces cordovaWV,
        // so the most recent init is what the other methods control.
        cordovaWV = new CordovaWebViewImpl(new SystemWebViewEngine(baseLocalActivity, systemWV, needLoadLocalResMap), new OnCordovaWebViewListener() {
            // Cordova页面没有XWalkView,事件以null视图转给web加载监听器
            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                // onWebViewListener must not be null, since every callback calls it directly. The
                // view argument is always passed as null.
                onWebViewListener.onReceivedError(null, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(String url) {
                onWebViewListener.onPageStarted(null, url);
            }

            @Override
            public void onPageFinished(String url) {
                onWebViewListener.onPageFinished(null, url);
            }
        });
        // Plugins and preferences are read at this point, so additions made after init are not
        // passed in here.
        cordovaWV.init(new CordovaInterfaceImpl(baseLocalActivity), pluginEntries, cordovaPreferences);

        if (baseFragment != null) {
            // Lets the activity find the web view belonging to this fragment.
            baseLocalActivity.putToFragmentCordovaWVMap(baseFragment, cordovaWV);
        }

        return cordovaWV;
    }

    /**
     * @param loadUrl
     * @参数说明
     * @描述 启动loadUrl, 之前先调用initCordovaWebView函数
     */
    public void loadUrl(String loadUrl) {
        if (cordovaWV != null) {
            cordovaWV.loadUrl(loadUrl);
        }
    }

    /**
     * @param jsMethodName
     * @参数说明
     * @描述 执行 js的方法(必须是在html页面存在的执行方法才可以被调用)
     */
    public void execJsMethod(String jsMethodName) {
        if (cordovaWV != null) {
            // Calls a page function with no arguments, for example "refresh" becomes
            // "javascript:refresh()". The function must already exist on the loaded page.
            cordovaWV.loadUrl("javascript:" + jsMethodName + "()");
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
        if (systemWV != null) {
            // Goes to systemWV, which exists from construction, so this works even before
            // initCordovaWebView.
            systemWV.callOnActivityResult(requestCode, resultCode, intent);
        }
    }

    public SystemWebView getSystemWV() {
        return systemWV;
    }

    /**
     * @参数说明
     * @描述 back键返回
     */
    public boolean handleBack() {
        // Returns false when the web view consumed the back press by going back in its history.
        // Returns true when the caller should handle back itself, including before init.
        if (cordovaWV != null && cordovaWV.canGoBack()) {
            cordovaWV.backHistory();
            return false;
        }
        return true;
    }

    /**
     * @参数说明
     * @描述 当前页面回到前台
     */
    public void handleResume() {
        if (cordovaWV != null) {
            // Passes true as Cordova's keepRunning flag.
            cordovaWV.handleResume(true);
        }
    }
    
    /**
    * @参数说明 
    * @描述 当前页面离开前台
    */
    public void handlePause() {
        if (cordovaWV != null) {
            cordovaWV.handlePause(true);
        }
    }

    /**
    * @参数说明 
    * @描述 当前页面停止
    */
    public void handleStop() {
        if (cordovaWV != null) {
            cordovaWV.handleStop();
        }
    }

    /**
     * @参数说明
     * @描述 当前页面销毁
     */
    public void handleDestroy() {
        if (cordovaWV != null) {
            cordovaWV.handleDestroy();
        }
    }
}
