// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Apache Cordova's CordovaPreferences (the customised, Activity-based Cordova the app
 * was written against): named settings handed to CordovaWebView.init. No setting the app writes
 * changes the stand-in web view.
 */
public class CordovaPreferences {
    private final Map<String, String> prefs = new HashMap<String, String>();

    public void set(String name, int value) {
        prefs.put(name, String.valueOf(value));
    }
}
