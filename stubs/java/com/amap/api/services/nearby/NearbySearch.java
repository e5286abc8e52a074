// Stand-in for AMap search's com.amap.api.services.nearby.NearbySearch (the nearby service is
// AMap's server). Auto upload asks the callback for an UploadInfo right away and then every
// interval, on a background thread, and keeps the latest one; clearing removes the set user's
// entry. getLatestUploadInfo shows what the service holds.
package com.amap.api.services.nearby;

import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class NearbySearch {
    private static NearbySearch instance;

    private Timer timer;
    private String userID;
    private UploadInfo latestUploadInfo;

    private NearbySearch() {
    }

    public static synchronized NearbySearch getInstance(Context context) {
        if (instance == null) {
            instance = new NearbySearch();
        }
        return instance;
    }

    public synchronized void startUploadNearbyInfoAuto(final UploadInfoCallback callback, int interval) {
        stopUploadNearbyInfoAuto();
        timer = new Timer("NearbySearch", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    UploadInfo info = callback.OnUploadInfoCallback();
                    if (info != null) {
                        synchronized (NearbySearch.this) {
                            latestUploadInfo = info;
                        }
                    }
                } catch (RuntimeException e) {
                    Log.e("NearbySearch", "upload failed", e);
                }
            }
        }, 0, interval);
    }

    public synchronized void stopUploadNearbyInfoAuto() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized void setUserID(String userID) {
        this.userID = userID;
    }

    public synchronized void clearUserInfoAsyn() {
        if (latestUploadInfo != null && userID != null && userID.equals(latestUploadInfo.getUserID())) {
            latestUploadInfo = null;
        }
    }

    public synchronized UploadInfo getLatestUploadInfo() {
        return latestUploadInfo;
    }
}
