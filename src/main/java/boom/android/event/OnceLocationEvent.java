/*
 * Wraps one AMapLocation result for posting on EventBus, copying its latitude and longitude and
 * deriving a success flag when it is built. MapLogic.onceLocation posts one only when a subscriber
 * is registered.
 */
package boom.android.event;

import com.amap.api.location.AMapLocation;

public class OnceLocationEvent {
    AMapLocation aMapLocation;
    double latitude;
    double longitude;
    boolean result;

    public OnceLocationEvent(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
        // result is true only when both coordinates are non-zero, the same test MapLogic applies,
        // so a fix at latitude 0 or longitude 0 counts as failed. The setters change only the
        // copies, not aMapLocation.
        result = aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0;
        latitude = aMapLocation.getLatitude();
        longitude = aMapLocation.getLongitude();
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public void setaMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
