package boom.android.utils;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a riding route on the 2D map: one polyline from the start through every step's points to
 * the end, a node marker where each step begins and start and end markers. Subclasses may
 * override addStartAndEndMarker to draw their own end markers.
 */
public class RideRouteOverlay {

    protected AMap mAMap;
    protected Context mContext;
    protected RidePath ridePath;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected Marker startMarker;
    protected Marker endMarker;
    protected List<Marker> stationMarkers = new ArrayList<>();
    protected List<Polyline> allPolyLines = new ArrayList<>();
    protected boolean nodeIconVisible = true;

    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        this.mContext = context;
        this.mAMap = aMap;
        this.ridePath = path;
        this.startPoint = MapUtils.convertToLatLng(start);
        this.endPoint = MapUtils.convertToLatLng(end);
    }

    /**
     * Adds the route line, the step nodes and the start and end markers.
     */
    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        points.add(startPoint);
        for (RideStep step : ridePath.getSteps()) {
            List<LatLng> stepPoints = MapUtils.convertArrList(step.getPolyline());
            if (!stepPoints.isEmpty()) {
                stationMarkers.add(mAMap.addMarker(new MarkerOptions()
                        .position(stepPoints.get(0))
                        .visible(nodeIconVisible)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            }
            points.addAll(stepPoints);
        }
        points.add(endPoint);
        allPolyLines.add(mAMap.addPolyline(new PolylineOptions()
                .addAll(points)
                .color(getRideColor())
                .width(getRouteWidth())));
        addStartAndEndMarker();
    }

    protected void addStartAndEndMarker() {
        startMarker = mAMap.addMarker(new MarkerOptions()
                .position(startPoint)
                .title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        endMarker = mAMap.addMarker(new MarkerOptions()
                .position(endPoint)
                .title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
    }

    /**
     * Removes everything this overlay added. Markers added to the map by others stay.
     */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
        for (Polyline polyline : allPolyLines) {
            polyline.remove();
        }
        allPolyLines.clear();
    }

    /**
     * Shows or hides the step node markers, also those added later.
     */
    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
        for (Marker marker : stationMarkers) {
            marker.setVisible(visible);
        }
    }

    /**
     * Moves the camera so the whole route fits, with a 50 pixel margin.
     */
    public void zoomToSpan() {
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), 50));
    }

    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (RideStep step : ridePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                builder.include(MapUtils.convertToLatLng(point));
            }
        }
        return builder.build();
    }

    protected int getRideColor() {
        return Color.parseColor("#537EDC");
    }

    protected float getRouteWidth() {
        return 18f;
    }
}
