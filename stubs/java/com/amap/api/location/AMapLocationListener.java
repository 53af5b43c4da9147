// Stand-in for AMap's AMapLocationListener (com.amap.api.location), which no registry serves:
// AMapLocationClient answers it on the main thread.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}
