/*
 * Keeps the device's last good coordinates in static fields and runs location work on the AMap
 * SDK. intervalLocation takes a fix every LOCATION_INTERVAL ms, which either updates the
 * coordinates or posts a permission tip. onceLocation takes a single fix and posts it as
 * OnceLocationEvent. startUploadNearbyInfoAuto periodically uploads the stored coordinates for the
 * current deliver and posts OrderAutoRefreshEvent. stop ends the repeating client and the upload,
 * and DeliverLogic.offDuty calls it.
 */
package boom.android.logic;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import boom.android.event.CreateTipMessageEvent;
import boom.android.event.OnceLocationEvent;
import boom.android.event.OrderAutoRefreshEvent;
import boom.android.event.TipMessageEventBus;
import boom.android.model.Deliver;
import boom.android.utils.DialogUtils;
import boom.android.utils.LogUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;
import com.amap.api.services.nearby.UploadInfoCallback;

import org.greenrobot.eventbus.EventBus;

public class MapLogic {
    /**
     * 10000 ms, used for the repeating fix and, cast to int, as the nearby upload period.
     */
    public static final long LOCATION_INTERVAL = 10 * 1000;
    /**
     * Both start at 0.0 and change only through the setters or a fix whose latitude and longitude
     * are both non-zero. Before that, getCurrentLatLng gives (0, 0), and that point is what gets
     * uploaded.
     */
    private static double currentLatitude;
    private static double currentLongitude;
    /**
     * Set by intervalLocation and released by stop. Calling intervalLocation again replaces this
     * reference, so stop reaches only the newest client.
     */
    private static AMapLocationClient mLocationClient;
    private static NearbySearch mNearbySearch;

    public static double getCurrentLongitude() {
        return currentLongitude;
    }

    public static void setCurrentLongitude(double currentLongitude) {
        MapLogic.currentLongitude = currentLongitude;
    }

    public static double getCurrentLatitude() {
        return currentLatitude;
    }

    public static void setCurrentLatitude(double currentLatitude) {
        MapLogic.currentLatitude = currentLatitude;
    }

    public static void intervalLocation(Context context) {
        mLocationClient = new AMapLocationClient(context);
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A zero coordinate counts as no fix: the stored position is kept, and the error
                // code decides between a permission tip and a log line.
                if (aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0) {
                    currentLatitude = aMapLocation.getLatitude();
                    currentLongitude = aMapLocation.getLongitude();
                } else {
                    if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                        // Posted on TipMessageEventBus rather than the default bus, and posted
                        // again on each 10-second callback while the permission is missing. Its
                        // action hides the tip and opens a dialog listing the permissions to grant
                        // in system settings.
                        final CreateTipMessageEvent<String> event = new CreateTipMessageEvent<>(12);
                        event.setAction("详情");
                        event.setMessage("系统权限不足：无法正常使用");
                        event.setOnActionClickListener(new CreateTipMessageEvent.OnActionClickListener() {
                            @Override
                            public void onClick(View tipMsgView, TextView actionView, Object data) {
                                tipMsgView.setVisibility(View.GONE);
                                DialogUtils.showNormal(tipMsgView.getContext(), "未能授权", "请到系统【设置】—>【权限管理】找到小鸡快跑，开启定位、获取手机信息、读写手机存储、拨打电话权限，才能正常使用", "确定", "", null);

                            }
                        });
                        TipMessageEventBus.getInstance().post(event);
                    } else {
                        LogUtils.e("定位结果：", "失败");
                    }
                }
                Log.e("高德码", "" + aMapLocation.getErrorCode());
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(LOCATION_INTERVAL);
        mLocationOption.setNeedAddress(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    public static void onceLocation(Context context) {
        // A fresh client is made on each call and is kept only by the listener, which stops and
        // destroys it after the first result.
        final AMapLocationClient locationClient = new AMapLocationClient(context);
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0) {
                    currentLatitude = aMapLocation.getLatitude();
                    currentLongitude = aMapLocation.getLongitude();
                }
                // Posted on the default bus only when something subscribes to OnceLocationEvent.
                // It is posted for a failed fix too, in which case its result flag is false.
                if (EventBus.getDefault().hasSubscriberForEvent(OnceLocationEvent.class)) {
                    OnceLocationEvent event = new OnceLocationEvent(aMapLocation);
                    EventBus.getDefault().post(event);
                }
                // One fix is all this client is for.
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
        };
        locationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(mLocationOption);
        locationClient.startLocation();
    }

    public static void startUploadNearbyInfoAuto(Context context) {
        mNearbySearch = NearbySearch.getInstance(context.getApplicationContext());
        mNearbySearch.startUploadNearbyInfoAuto(new UploadInfoCallback() {
            // The SDK calls this once per upload period. It takes no fix itself but sends the last
            // stored coordinates under the current deliver's id. When OrderAutoRefreshEvent has a
            // subscriber it posts one, so order refreshing follows the upload timer.
            @Override
            public UploadInfo OnUploadInfoCallback() {
                UploadInfo uploadInfo = new UploadInfo();
                uploadInfo.setPoint(new LatLonPoint(currentLatitude, currentLongitude));
                uploadInfo.setUserID(String.valueOf(Deliver.currentDeliver().getId()));
                if (EventBus.getDefault().hasSubscriberForEvent(OrderAutoRefreshEvent.class)) {
                    OrderAutoRefreshEvent event = new OrderAutoRefreshEvent();
                    EventBus.getDefault().post(event);
                    LogUtils.e("开始拉取","true");
                }
                Log.e("上传成功", "true");
                return uploadInfo;
            }
        }, (int) LOCATION_INTERVAL);
    }

    /**
     * Each part is skipped when its service was never started, and the references are kept after
     * stopping.
     */
    public static void stop() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (mNearbySearch != null) {
            mNearbySearch.stopUploadNearbyInfoAuto();
        }
    }

    public static LatLng getCurrentLatLng() {
        return new LatLng(currentLatitude, currentLongitude);
    }

    /**
     * Takes longitude first (lot), then latitude, and returns the straight-line distance in metres
     * from the stored position, computed by AMapUtils.
     */
    public static double calculateLineDistance(double lot, double lat) {
        return AMapUtils.calculateLineDistance(getCurrentLatLng(), new LatLng(lat, lot));
    }
}
