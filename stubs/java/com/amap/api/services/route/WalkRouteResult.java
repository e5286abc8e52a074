// Stand-in for AMap search's com.amap.api.services.route.WalkRouteResult (a listener parameter
// type; walking routes are never searched).
package com.amap.api.services.route;

public class WalkRouteResult extends RouteResult {
}
