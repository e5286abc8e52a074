// Stand-in for AMap search's com.amap.api.services.route.DriveRouteResult. The app builds driving
// queries but never runs them, so no such result is produced here.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    private List<DrivePath> paths = new ArrayList<>();

    public List<DrivePath> getPaths() {
        return paths;
    }
}
