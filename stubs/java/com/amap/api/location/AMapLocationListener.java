// Stand-in for AMap location's com.amap.api.location.AMapLocationListener (the served client
// crashes under Robolectric and needs GPS): receives each location report.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
