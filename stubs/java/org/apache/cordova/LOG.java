// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova;

import android.util.Log;

/**
 * Stand-in for Apache Cordova's LOG (the customised, Activity-based Cordova the app was written
 * against): formatted debug logging through android.util.Log.
 */
public class LOG {
    public static void d(String tag, String s, Object... args) {
        Log.d(tag, String.format(s, args));
    }
}
