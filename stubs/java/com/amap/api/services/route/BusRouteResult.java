// Stand-in for AMap search's com.amap.api.services.route.BusRouteResult (a listener parameter type;
// bus routes are never searched).
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult {
}
