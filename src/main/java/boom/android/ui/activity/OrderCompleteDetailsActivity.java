/*
 * Shows a finished delivery order taken from the launching intent. It shows texts for the store,
 * receiver, distance, time, income and order number, and a map with a riding route from the store
 * to the receiver. When the order is flagged as commented, it also shows the comment fetched from
 * the server. initView stores the order that setMapView and getComment read, so it must run before
 * onCreate calls setMapView. Each activity lifecycle event is forwarded to the MapView, which
 * needs them to draw and free its resources.
 */
package boom.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.base.BaseActivity;
import boom.android.custom.ContentViewId;
import boom.android.model.DeliverComment;
import boom.android.model.Order;
import boom.android.model.Result;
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

import retrofit2.Call;
import retrofit2.Response;

@ContentViewId(R.layout.activity_order_complete_details)
public class OrderCompleteDetailsActivity extends BaseActivity{

    /**
     * Intent extra key under which the launcher must put a Serializable Order. initView casts it
     * without a null check.
     */
    public final static String DATA_KEY = "OrderCompleteDetailsActivity.DATA_KEY";
    @Bind(R.id.tv_storeName)
    TextView tvStoreName;
    @Bind(R.id.tv_getAddress)
    TextView tvGetAddress;
    @Bind(R.id.tv_mobile)
    TextView tvGiveMobile;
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
    @Bind(R.id.tv_orderCode)
    TextView tvOrderCode;
    @Bind(R.id.tv_memo)
    TextView tvMemo;
    @Bind(R.id.progress_bar_comment)
    ProgressBar progressBarComment;
    @Bind(R.id.tv_comment)
    TextView tvComment;
    @Bind(R.id.tv_comment_attitude)
    TextView tvCommentAttitude;
    @Bind(R.id.tv_comment_speed)
    TextView tvCommentSpeed;
    @Bind(R.id.tv_comment_box)
    TextView tvCommentBox;
    @Bind(R.id.tv_comment_memo)
    TextView tvCommentMemo;
    @Bind(R.id.layout_comment)
    LinearLayout layoutComment;

    /**
     * Set once in initView. The route callback and getComment read it for coordinates and ids.
     */
    private Order order;
    /**
     * Map controller from mapView. The route overlay and markers draw onto it.
     */
    private AMap aMap;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView receives the saved state before getMap, so the map is created before aMap is
        // taken from it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Starts the route search; this needs order to be already set by initView.
        setMapView();
    }

    @Override
    protected void initView(int initType) {
        // A missing extra gives null here, and the next line would then throw.
        order = (Order) getIntent().getSerializableExtra(DATA_KEY);
        tvStoreName.setText(order.getStore_name());
        tvGetAddress.setText(order.getStore_address());
        tvGiveMobile.setText(order.getReceved_mobile());
        tvGiveAddress.setText(order.getReceved_address());
        tvJourney.setText(MapUtils.getJourneyStr(order.getDelivery_distance()));
        tvOrderTime.setText(order.getDelivered_at());
        // The text is the fee, then a tip note only when the tip is positive, then the unit: fee 8
        // with tip 2 gives "8(含小费2)元", and fee 8 with tip 0 gives "8元".
        tvIncome.setText(order.getDelivery_fee_amount() + (order.getTip() > 0 ?
            "(含小费" + order.getTip() + ")" : "") + "元");
        tvOrderCode.setText(order.getDelivery_number());
        tvMemo.setText(order.getMemo());

        // Only the value 1 triggers the network fetch. Any other value shows the fixed no-comment
        // text, with the spinner and details hidden.
        if(order.getIs_comment() == 1){
            getComment();
        }
        else{
            tvComment.setText("暂无评价");
            progressBarComment.setVisibility(View.GONE);
            layoutComment.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the listener first and then starts one asynchronous riding search. Results arrive
     * only through onRideRouteSearched.
     */
    private void setMapView() {
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                DrivePath drivePath = driveRouteResult.getPaths()
                        .get(0);
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        getActivity(), aMap, drivePath,
                        driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos(), null) {
                    @Override
                    protected void addStartAndEndMarker(){
                    }
                };
                drivingRouteOverlay.setNodeIconVisibility(false);
                drivingRouteOverlay.setThroughPointIconVisibility(false);
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
                MapUtils.addMarker(aMap, order.getStore_lot(), order.getStore_lat(), R.drawable.get_map_address);
                MapUtils.addMarker(aMap, order.getReceived_lot(), order.getReceived_lat(), R.drawable.give_map_address);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            // Draws the first riding path, then places the store and receiver markers.
            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {

                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    // Any other code, a null result or an empty path list leaves the map with
                    // no route and no markers.
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // Only the first path is drawn when several are returned.
                            RidePath ridePath = result.getPaths().get(0);
                            // Overrides addStartAndEndMarker with an empty body, so the overlay
                            // adds no start or end pins of its own. The two MapUtils markers below
                            // take their place.
                            RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                                    getActivity(), aMap, ridePath,
                                    result.getStartPos(),
                                    result.getTargetPos()){
                                @Override
                                protected void addStartAndEndMarker(){}
                            };
                            rideRouteOverlay.setNodeIconVisibility(false);
                            rideRouteOverlay.removeFromMap();
                            rideRouteOverlay.addToMap();
                            // Moves the camera so the whole drawn route fits on screen.
                            rideRouteOverlay.zoomToSpan();
                            // addMarker receives the _lot value before the _lat value, whereas
                            // LatLonPoint below takes _lat first.
                            MapUtils.addMarker(aMap, order.getStore_lot(), order.getStore_lat(), R.drawable.get_map_address);
                            MapUtils.addMarker(aMap, order.getReceived_lot(), order.getReceived_lat(), R.drawable.give_map_address);
                        } else if (result != null && result.getPaths() == null) {

                        }
                    }
                }
            }
        });
        // LatLonPoint takes latitude first, so the _lat getter goes in the first position for both
        // ends.
        LatLonPoint fromPoint = new LatLonPoint(order.getStore_lat(), order.getStore_lot());
        LatLonPoint toPoint   = new LatLonPoint(order.getReceived_lat(), order.getReceived_lot());
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoint);
        new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.RideRouteQuery rideQuery = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.RIDING_DEFAULT);
        // Returns at once. The listener registered above receives the result later.
        routeSearch.calculateRideRouteAsyn(rideQuery);
    }

    /**
     * Sets a loading state right away: details hidden, status text and spinner shown. Each
     * callback then replaces it with exactly one end state.
     */
    private void getComment(){
        layoutComment.setVisibility(View.GONE);
        tvComment.setText("正在获取店家评价");
        tvComment.setVisibility(View.VISIBLE);
        progressBarComment.setVisibility(View.VISIBLE);
        // The comment is requested by the deliverer id and the order id from the stored order.
        Call<Result<DeliverComment>> call = ApiClient.getApi().getOrderComment(
            order.getFk_deliver_id(),
            order.getId()
        );
        call.enqueue(new ApiCallback<Result<DeliverComment>>() {
            @Override
            public void success(Call<Result<DeliverComment>> call, Response<Result<DeliverComment>> response, Result<DeliverComment> result) {
                // On success the status text and spinner give way to the details layout. Otherwise
                // the same no-comment text as in initView is shown.
                if(result.isSuccess()){
                    layoutComment.setVisibility(View.VISIBLE);
                    tvComment.setText("");
                    tvComment.setVisibility(View.GONE);
                    progressBarComment.setVisibility(View.GONE);
                    // The body is read without a null check, so a successful result is expected to
                    // carry a comment.
                    DeliverComment comment = result.getBody();
                    tvCommentAttitude.setText(comment.getService_attitude_str());
                    tvCommentSpeed.setText(comment.getDelivery_speed_str());
                    tvCommentBox.setText(comment.getDelivery_box_str());
                    tvCommentMemo.setText(comment.getMemo());
                }
                else{
                    layoutComment.setVisibility(View.GONE);
                    tvComment.setText("暂无评价");
                    tvComment.setVisibility(View.VISIBLE);
                    progressBarComment.setVisibility(View.GONE);
                }
            }

            // Receives a response rather than a Throwable. It shows a server-error message and
            // ends the loading state like the other paths.
            @Override
            public void error(Call<Result<DeliverComment>> call, Response<Result<DeliverComment>> response) {
                layoutComment.setVisibility(View.GONE);
                tvComment.setText("服务器错误，获取评价失败");
                tvComment.setVisibility(View.VISIBLE);
                progressBarComment.setVisibility(View.GONE);
            }

            // Called with a Throwable instead of a response. It shows a network-error message.
            @Override
            public void failure(Call<Result<DeliverComment>> call, Throwable t) {
                layoutComment.setVisibility(View.GONE);
                tvComment.setText("网络错误，获取评价失败");
                tvComment.setVisibility(View.VISIBLE);
                progressBarComment.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The lifecycle overrides pass each event on to the MapView after the activity's own handling.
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
        mapView.onDestroy();
    }
}
