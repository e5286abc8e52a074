// Stand-in for AMap search's com.amap.api.services.nearby.UploadInfoCallback: asked for the
// position to upload at each interval of NearbySearch.startUploadNearbyInfoAuto.
package com.amap.api.services.nearby;

public interface UploadInfoCallback {
    UploadInfo OnUploadInfoCallback();
}
