// Stand-in for the customised, Activity-based Apache Cordova the app was written against (no registry serves it).
package org.apache.cordova;

/**
 * Stand-in for Apache Cordova's PluginEntry (the customised, Activity-based Cordova the app was
 * written against): a plugin's service name, its class name, and whether it starts with the web view.
 */
public class PluginEntry {
    public final String service;
    public final String pluginClass;
    public final boolean onload;

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }
}
