// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova;

import android.app.Activity;

/**
 * Stand-in for Apache Cordova's CordovaInterfaceImpl (the customised, Activity-based Cordova the app
 * was written against): hands the hosting Activity to the plugins.
 */
public class CordovaInterfaceImpl implements CordovaInterface {
    private final Activity activity;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
