// Stand-in for AMap search's com.amap.api.services.route.RouteSearch (route planning is AMap's
// server). A riding search answers on the main looper with one path: a single straight step from
// start to target, its length by the haversine formula and its time at riding speed.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A riding search posts one task to the main looper that builds the whole result from the query's
 * two points and hands it to the listener set last, dropping it when none is set.
 */
public class RouteSearch {
    public static final int DrivingDefault = 0;
    public static final int RIDING_DEFAULT = 0;

    private static final double EARTH_RADIUS = 6371000;
    // 15 km/h, in metres per second
    private static final double RIDING_SPEED = 15 / 3.6;

    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    public static class DriveRouteQuery {
        /**
         * Ignores its arguments and keeps nothing, unlike AMap's query, which holds them for the
         * search.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
        }
    }

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LatLonPoint from = query.getFromAndTo().getFrom();
                LatLonPoint to = query.getFromAndTo().getTo();
                float distance = distance(from, to);
                RideStep step = new RideStep();
                step.setPolyline(Arrays.asList(from, to));
                step.setDistance(distance);
                List<RideStep> steps = new ArrayList<>();
                steps.add(step);
                RidePath path = new RidePath();
                path.setSteps(steps);
                path.setDistance(distance);
                path.setDuration(Math.round(distance / RIDING_SPEED));
                RideRouteResult result = new RideRouteResult();
                result.setStartPos(from);
                result.setTargetPos(to);
                List<RidePath> paths = new ArrayList<>();
                paths.add(path);
                result.setPaths(paths);
                if (listener != null) {
                    // The code is always success here, while AMap's service returns other codes
                    // when a search fails.
                    listener.onRideRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
    }
}
