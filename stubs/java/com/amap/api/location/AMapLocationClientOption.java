// Stand-in for AMap's AMapLocationClientOption (com.amap.api.location), which no registry serves:
// only the setting the app calls, whether to locate once or keep reporting.
package com.amap.api.location;

public class AMapLocationClientOption {

    private boolean onceLocation = false;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
