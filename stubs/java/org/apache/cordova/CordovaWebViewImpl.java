// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova;

import android.util.Log;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Apache Cordova's CordovaWebViewImpl (the customised, Activity-based Cordova the app
 * was written against). Keeps the plugin map (service name to PluginEntry and its CordovaPlugin),
 * runs the page's exec on the UI thread into the plugin's execute, and hands loading and the
 * lifecycle to Android's WebView through SystemWebViewEngine.
 */
public class CordovaWebViewImpl implements CordovaWebView {
    private static final String TAG = "CordovaWebViewImpl";
    private final SystemWebViewEngine engine;
    private final OnCordovaWebViewListener listener;
    private CordovaInterface cordova;
    private final Map<String, PluginEntry> entryMap = new HashMap<String, PluginEntry>();
    private final Map<String, CordovaPlugin> pluginMap = new LinkedHashMap<String, CordovaPlugin>();

    public CordovaWebViewImpl(SystemWebViewEngine engine, OnCordovaWebViewListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        this.cordova = cordova;
        if (pluginEntries != null) {
            for (PluginEntry entry : pluginEntries) {
                entryMap.put(entry.service, entry);
            }
            for (PluginEntry entry : pluginEntries) {
                if (entry.onload) {
                    getPlugin(entry.service);
                }
            }
        }
        engine.init(this, listener);
    }

    /** The plugin of a service, created and initialized on first use; null for an unknown service. */
    private CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = pluginMap.get(service);
        PluginEntry entry = entryMap.get(service);
        if (plugin == null && entry != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create plugin " + entry.pluginClass, e);
                return null;
            }
            pluginMap.put(service, plugin);
            plugin.initialize(cordova, this);
        }
        return plugin;
    }

    /** An exec sent by the page (cordova.exec): runs on the UI thread. */
    public void exec(final String service, final String action, final String callbackId, final String argsJson) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebViewImpl.this);
                CordovaPlugin plugin = getPlugin(service);
                if (plugin == null) {
                    callbackContext.error("Class not found: " + service);
                    return;
                }
                try {
                    if (!plugin.execute(action, new JSONArray(argsJson), callbackContext)) {
                        callbackContext.error("Invalid action: " + action);
                    }
                } catch (JSONException e) {
                    callbackContext.error("JSON error: " + e.getMessage());
                }
            }
        });
    }

    void sendJavascript(final String js) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                engine.evaluateJavascript(js);
            }
        });
    }

    /** true when a plugin handles the link itself. */
    public boolean onOverrideUrlLoading(String url) {
        for (CordovaPlugin plugin : pluginMap.values()) {
            if (plugin.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    /** false when a plugin refuses the navigation. */
    public boolean shouldAllowNavigation(String url) {
        for (CordovaPlugin plugin : pluginMap.values()) {
            if (Boolean.FALSE.equals(plugin.shouldAllowNavigation(url))) {
                return false;
            }
        }
        return true;
    }

    /** false when a plugin refuses the request. */
    public boolean shouldAllowRequest(String url) {
        for (CordovaPlugin plugin : pluginMap.values()) {
            if (Boolean.FALSE.equals(plugin.shouldAllowRequest(url))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void loadUrl(String url) {
        engine.getView().loadUrl(url);
    }

    @Override
    public boolean canGoBack() {
        return engine.getView().canGoBack();
    }

    @Override
    public void backHistory() {
        engine.getView().goBack();
    }

    @Override
    public void handlePause(boolean keepRunning) {
        engine.getView().onPause();
        if (!keepRunning) {
            engine.getView().pauseTimers();
        }
    }

    @Override
    public void handleResume(boolean keepRunning) {
        engine.getView().resumeTimers();
        engine.getView().onResume();
    }

    @Override
    public void handleStop() {
        // Android's WebView has nothing to do between pause and destroy.
    }

    @Override
    public void handleDestroy() {
        engine.destroy();
    }
}
