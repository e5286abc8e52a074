// Stand-in for AMap search's com.amap.api.services.route.RideRouteResult: the riding paths found.
package com.amap.api.services.route;

import java.util.List;

public class RideRouteResult extends RouteResult {
    private List<RidePath> paths;

    public List<RidePath> getPaths() {
        return paths;
    }

    public void setPaths(List<RidePath> paths) {
        this.paths = paths;
    }
}
