// Stand-in for Crosswalk's org.xwalk.core.XWalkPreferences (Crosswalk is not served). The only flag
// the code sets, "animatable-xwalk-view", picks Crosswalk's TextureView mode; the system WebView the
// XWalkView stand-in uses is animatable as it is, so there is nothing to switch.
package org.xwalk.core;

public class XWalkPreferences {
    public static void setValue(String key, boolean enabled) {
    }
}
