// Stand-in for AMap search's com.amap.api.services.route.DrivePath: a driving route made of steps
// (read by the map2d DrivingRouteOverlay).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DrivePath extends Path {
    private List<DriveStep> steps = new ArrayList<>();

    public List<DriveStep> getSteps() {
        return steps;
    }
}
