// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova;

import java.util.List;

/**
 * Stand-in for Apache Cordova's CordovaWebView (the customised, Activity-based Cordova the app was
 * written against): the members the app calls.
 */
public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    void loadUrl(String url);

    boolean canGoBack();

    void backHistory();

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleStop();

    void handleDestroy();
}
