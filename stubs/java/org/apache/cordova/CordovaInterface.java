// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova;

import android.app.Activity;

/**
 * Stand-in for Apache Cordova's CordovaInterface (the customised, Activity-based Cordova the app was
 * written against): what a plugin gets of its host.
 */
public interface CordovaInterface {
    Activity getActivity();
}
