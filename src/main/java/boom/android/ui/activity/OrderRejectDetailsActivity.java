/*
 * Shows a read-only record of a rejected order: the store and delivery addresses, the distance,
 * the creation time, the fee, the reject type and description, and a map of a riding route from
 * the store to the receiver. onCreate forwards its bundle to the MapView, takes its AMap and
 * starts the route search in setMapView. The ride search callback then draws the first route and
 * places the two address markers. Each lifecycle override forwards to the MapView after the
 * superclass call.
 */
package boom.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import boom.android.R;
import boom.android.base.BaseActivity;
import boom.android.custom.ContentViewId;
import boom.android.model.OrderReject;
import boom.android.utils.MapUtils;
import boom.android.utils.RideRouteOverlay;

import butterknife.Bind;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

@ContentViewId(R.layout.activity_order_reject_details)
public class OrderRejectDetailsActivity extends BaseActivity {
    /**
     * Intent extra key for the Serializable OrderReject. initView casts and dereferences it at
     * once, so it must be supplied.
     */
    public static final String DATA_KEY = "OrderRejectDetailsActivity.DATA_KEY";


    @Bind(R.id.tv_storeName)
    TextView tvStoreName;
    @Bind(R.id.tv_getAddress)
    TextView tvGetAddress;
    @Bind(R.id.tv_giveAddress)
    TextView tvGiveAddress;
    @Bind(R.id.tv_journey)
    TextView tvJourney;
    @Bind(R.id.mapView)
    MapView mapView;
    @Bind(R.id.tv_order_time)
    TextView tvOrderTime;
    @Bind(R.id.tv_income)
    TextView tvIncome;
    @Bind(R.id.tv_reject_type)
    TextView tvRejectType;
    @Bind(R.id.tv_reject_description)
    TextView tvRejectDescription;

    /**
     * Taken once in onCreate. All overlays and markers are drawn onto this map.
     */
    private AMap aMap;
    private OrderReject order;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView is given the saved state before its map is fetched or used.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        // setMapView reads both mapView and order, so super.onCreate must already have bound the
        // views and run initView by this point.
        setMapView();
    }

    @Override
    protected void initView(int initType) {
        order = (OrderReject) getIntent().getSerializableExtra(DATA_KEY);

        tvStoreName.setText(order.getStore_name());
        tvGetAddress.setText(order.getStore_address());
        tvGiveAddress.setText(order.getReceved_address());
        // The formatting of the distance is left to MapUtils.getJourneyStr.
        tvJourney.setText(MapUtils.getJourneyStr(order.getDelivery_distance()));

        tvOrderTime.setText(order.getCreated_at());
        // The fee is shown as its raw String.valueOf text, with no unit or rounding.
        tvIncome.setText(String.valueOf(order.getDelivery_fee_amount()));

        tvRejectType.setText(order.getReject_type());
        tvRejectDescription.setText(order.getReject_description());
    }

    private void setMapView() {
        RouteSearch routeSearch = new RouteSearch(this);
        // Only the drive and ride callbacks draw anything. The search below starts only a ride
        // calculation, whose result arrives in onRideRouteSearched.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        getActivity(), aMap, drivePath,
                        driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos(), null) {

                    // Left empty so the overlay draws no start and end markers of its own. The
                    // custom markers added below replace them.
                    @Override
                    protected void addStartAndEndMarker() {
                    }
                };
                drivingRouteOverlay.setNodeIconVisibility(false);
                drivingRouteOverlay.setThroughPointIconVisibility(false);
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();

                // MapUtils.addMarker takes longitude before latitude, which is the reverse of the
                // LatLonPoint order used for the query.
                MapUtils.addMarker(aMap, order.getStore_lot(), order.getStore_lat(), R.drawable.get_map_address);
                MapUtils.addMarker(aMap, order.getReceived_lot(), order.getReceived_lat(), R.drawable.give_map_address);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {
                // 解析result数据和错误码来判断搜索是否成功。
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // Only the first of the returned paths is drawn.
                            final RidePath path = result.getPaths().get(0);
                            // 显示路线图的类
                            RideRouteOverlay overlay = new RideRouteOverlay(getActivity(), aMap, path, result.getStartPos(), result.getTargetPos()) {
                                @Override
                                protected void addStartAndEndMarker() {
                                }
                            };
                            // Hides the per-step node icons so that the route line and the two
                            // custom markers are the only marks shown.
                            overlay.setNodeIconVisibility(false);
                            overlay.removeFromMap();
                            overlay.addToMap();
                            // Moves the camera to fit the whole route before the markers are
                            // added.
                            overlay.zoomToSpan();
                            MapUtils.addMarker(aMap, order.getStore_lot(), order.getStore_lat(), R.drawable.get_map_address);
                            MapUtils.addMarker(aMap, order.getReceived_lot(), order.getReceived_lat(), R.drawable.give_map_address);
                        } else if (result != null && result.getPaths() == null) {
                        }
                    }
                }
            }
        });
        // LatLonPoint takes latitude first. The store is the start point and the receiving address
        // is the end point.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(order.getStore_lat(), order.getStore_lot()),
                new LatLonPoint(order.getReceived_lat(), order.getReceived_lot()));
        new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
        RouteSearch.RideRouteQuery rideQuery = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.RIDING_DEFAULT);
        // Runs asynchronously, and the result is delivered to onRideRouteSearched above.
        routeSearch.calculateRideRouteAsyn(rideQuery);
    }

    /**
     * The MapView must be told about each activity lifecycle step, and each override calls it
     * right after the superclass method.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the MapView last, after the superclass teardown, releasing the map it was
        // drawing.
        mapView.onDestroy();
    }
}
