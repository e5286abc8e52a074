/*
 * Shows the current deliverer's orders in the delivering state as a paged pull-to-refresh list,
 * where a rider can call the receiver, enlarge the order photo, open details, return an order or
 * report it delivered. refresh() fetches page 1 and refills orderList, load() appends the next
 * page, and setListView() creates or updates the one adapter that reads orderList. Row actions
 * remove the row and post MainOrderRefreshEvent for the order's new state. The fragment stays an
 * EventBus subscriber from construction until onDestroy and reloads when such an event names its
 * own state. delivered() obtains a location fix and checks it against the receiver's coordinates
 * before it sends the completed order.
 */
package boom.android.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import boom.android.R;
import boom.android.adpter.CommonAdapter;
import boom.android.adpter.CommonViewHolder;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.api.Urls;
import boom.android.application.AppConfig;
import boom.android.base.BaseFragment;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.event.Event;
import boom.android.event.MainOrderRefreshEvent;
import boom.android.event.OnceLocationEvent;
import boom.android.event.OrderActionChangeEvent;
import boom.android.logic.MapLogic;
import boom.android.model.Deliver;
import boom.android.model.Order;
import boom.android.model.Result;
import boom.android.ui.activity.BigImageDialogActivity;
import boom.android.ui.activity.MainActivity;
import boom.android.ui.activity.OrderDetailsActivity;
import boom.android.ui.activity.OrderReturnActivity;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DateUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.MapUtils;
import boom.android.utils.SnackbarUtils;
import boom.android.utils.ViewUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

@ContentViewId(R.layout.fragment_order_complete_list)
public class OrderDeliveringListFragment extends BaseFragment {
    /**
     * The state sent with every list request, and the only state onEvent reacts to.
     */
    private static final int ORDER_STATE = Order.STATE_DELIVERING;
    /**
     * Page size for each request, and also the size refresh() compares against to decide whether
     * pulling up for more is offered.
     */
    private static final int LIMIT = 20;

    /**
     * The adapter is built around this same List object, so callers change it in place instead of
     * assigning a new list.
     */
    private List<Order> orderList = new ArrayList<>();
    private CommonAdapter<Order> adapter;
    /**
     * 1-based page number that load() sends: refresh() resets it to 1, a pull-up adds one before
     * loading, and a failed load takes one back.
     */
    private int page = 1;

    @Bind(R.id.listview)
    PullToRefreshListView listview;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.layout_empty)
    RelativeLayout layoutEmpty;
    @Bind(R.id.btn_refresh)
    Button btnRefresh;

    public OrderDeliveringListFragment() {
        // Registration follows the fragment rather than its view, so events can arrive while no
        // view is bound; onEvent's null check covers that window.
        EventBus.getDefault().register(this);
    }

    public static OrderDeliveringListFragment newInstance() {
        return new OrderDeliveringListFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MainOrderRefreshEvent event){
        // Events while no view is bound are left out: onCreateView loads the list anyway.
        if(event.getState() == ORDER_STATE && listview != null){
            // Shows only the progress bar while the first page is fetched again.
            setLayoutDisplay(false, true, false);

            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The view fields must be bound before initData and initView touch them.
        ButterKnife.bind(this, rootView);

        initData();
        initView();

        addViewListener();

        return rootView;
    }

    private void addViewListener() {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request because load() sends the current value.
                // A failed load steps it back.
                page++;
                load();
            }
        });

        // Retry from the empty layout repeats the first load, with the progress bar shown.
        btnRefresh.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                initData();
            }
        });
    }

    private void initView() {
        btnRefresh.setVisibility(View.VISIBLE);
        tvEmpty.setText("暂无相关订单");

        // Pull-up is off until a full first page shows that more orders may exist.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData() {
        setLayoutDisplay(false, true, false);

        refresh();
    }

    private void refresh(){
        // Reset first, because a refresh always asks for the first page whatever was loaded
        // before.
        page = 1;

        // Asks for the current deliverer's orders in ORDER_STATE, page 1, at most LIMIT items.
        Call<Result<List<Order>>> call = ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), ORDER_STATE, page, LIMIT);
        call.enqueue(new ApiCallback<Result<List<Order>>>() {
            @Override
            public void success(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response, Result<List<Order>> result) {
                // The answer can arrive after the view is gone.
                if(listview == null) return;
                List<Order> list = result.getBody();
                if(result.isSuccess()){
                    // Cleared and refilled rather than replaced, since the adapter holds this List
                    // instance.
                    orderList.clear();
                    orderList.addAll(list);

                    setListView();

                    tvEmpty.setText("没有相关订单");
                    // With no orders, for example an empty page 1, this becomes (true, false,
                    // false): the empty layout shows and the list is hidden.
                    setLayoutDisplay(orderList.isEmpty(), false, !orderList.isEmpty());
                }else{
                    SnackbarUtils.showError(listview, result.getMsg());

                    tvEmpty.setText("加载数据出错");
                    // On an API error the list stays visible with the orders loaded before; the
                    // empty layout shows too only if there were none.
                    setLayoutDisplay(orderList.isEmpty(), false, true);
                }

                // Ends the pull animation on the list, whichever branch ran.
                listview.onRefreshComplete();
                // Example with LIMIT 20: a first page of 20 orders switches to BOTH so that
                // pulling up loads page 2, while 12 orders keep only pull-down and show the
                // no-more label.
                if(list.size() < LIMIT){
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("没有更多数据了~");
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void error(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response) {
                if(listview == null) return;
                // Shows the response's status code.
                SnackbarUtils.showError(listview, "错误码：" + response.code());
                setLayoutDisplay(orderList.isEmpty(), false, true);
                tvEmpty.setText("加载数据出错");
                listview.onRefreshComplete();
            }

            @Override
            public void failure(Call<Result<List<Order>>> call, Throwable t) {
                if(listview == null) return;
                SnackbarUtils.showFailure(listview, t.getMessage());
                setLayoutDisplay(orderList.isEmpty(), false, true);
                // The empty text is set for each outcome, so a blank screen says whether the API
                // refused, the server answered with an error, or the network failed.
                tvEmpty.setText("网络异常");
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * Requests the page already advanced by the pull-up and appends it; it never clears orderList.
     */
    private void load() {
        Call<Result<List<Order>>> call = ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), ORDER_STATE, page, LIMIT);
        call.enqueue(new ApiCallback<Result<List<Order>>>() {
            @Override
            public void success(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response, Result<List<Order>> result) {
                // The answer can arrive after the view is gone.
                if(listview == null) return;
                List<Order> list = result.getBody();
                if(result.isSuccess()){
                    orderList.addAll(list);

                    setListView();
                }else{
                    SnackbarUtils.showError(listview, result.getMsg());
                    // Steps back so the next pull-up asks for the same page again.
                    page--;
                }

                listview.onRefreshComplete();
                // Paging stops only when a page comes back empty, not when it is short: page 2
                // with 5 orders still leaves BOTH, and the next pull-up, for page 3, gets 0 orders
                // and switches to pull-down only.
                if(list.isEmpty()){
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("没有更多数据了~");
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void error(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response) {
                if(listview == null) return;
                SnackbarUtils.showError(listview, "错误码：" + response.code());
                // Example: a failed page 3 sets page back to 2, so the next pull-up increments it
                // to 3 and asks for it again.
                page--;
                listview.onRefreshComplete();
            }

            @Override
            public void failure(Call<Result<List<Order>>> call, Throwable t) {
                if(listview == null) return;
                SnackbarUtils.showFailure(listview, t.getMessage());
                page--;
                listview.onRefreshComplete();
            }
        });
    }

    private void setListView() {
        // The first call after a new view creates the adapter and attaches it; refresh() sets the
        // visibility itself right after this returns.
        if(adapter == null){
            adapter = new CommonAdapter<Order>(getActivity(), orderList, R.layout.item_delivering_order) {
                @Override
                public void convert(final CommonViewHolder holder, final Order order) {
                    // Every render marks the order PICK_UP, and that Order object is what the
                    // return and details screens receive.
                    order.setAction(Order.Action.PICK_UP);

                    TextView tvTime = holder.getView(R.id.time);
                    tvTime.setText(order.getExpectedDeliveredTime());

                    TextView tvJourney = holder.getView(R.id.journey);
                    // A new ride-route search starts each time a row is bound, so scrolling back
                    // to a row computes it again.
                    calculateRideRoute(tvJourney, order);

                    holder.setText(R.id.mobile, order.getReceved_mobile());
//订单照片
                    ImageView ivPhoto = holder.getView(R.id.iv_photo);
                    // The same full URL feeds both the thumbnail and the enlarged image screen.
                    final String imageUrl = Urls.IMAGE_URL + order.getOrder_photo();
                    Log.e("order_photo",order.getOrder_photo());
                    ViewUtils.setImageUrl(imageUrl,
                            ivPhoto,
                            R.drawable.food, R.drawable.food, R.drawable.food, null, null);

                    ivPhoto.setOnClickListener(new BaseOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            Intent intent = new Intent(getActivity(), BigImageDialogActivity.class);
                            intent.putExtra(BigImageDialogActivity.DATA_KEY, imageUrl);
                            startActivity(intent);
                        }
                    });
                    holder.setOnClickListener(R.id.btn_return, new BaseOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            // Set up before the return screen starts; its callback receives the
                            // Order that screen reports.
                            new Event<Order>() {
                                @Override
                                public void callback(Order event) {
                                    // A form closed without a return leaves its listener
                                    // registered, so it also hears other rows' returns.
                                    if(event.getId() == order.getId() && event.getAction().equals(Order.Action.RETURN)){
                                        // Removes by the row's current adapter position, then
                                        // setListView() redraws the list and shows the empty
                                        // layout if it is now empty.
                                        orderList.remove(holder.getPosition());

                                        // Tells the list for returned orders to reload.
                                        MainOrderRefreshEvent orderRefreshEvent = new MainOrderRefreshEvent(Order.STATE_RETURN);
                                        EventBus.getDefault().post(orderRefreshEvent);

                                        setListView();

                                        SnackbarUtils.showError(listview, "订单已退货");
                                    }
                                }
                            };

                            Bundle bundle = new Bundle();
                            // The whole order is passed to the return screen as a Serializable in
                            // the bundle.
                            bundle.putSerializable(OrderReturnActivity.DATA_KEY, order);
                            ActivityUtils.startActivity(getActivity(), OrderReturnActivity.class, bundle);
                        }
                    });
                    holder.setText(R.id.store_name, order.getStore_name());
                    holder.setText(R.id.give_address, order.getReceved_address());

                    holder.setOnClickListener(R.id.btn_mobile, new BaseOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            // MainActivity.CAN_CALL_PHONE decides between placing the call
                            // directly and showing a toast.
                            if (MainActivity.CAN_CALL_PHONE) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + order.getReceved_mobile()));
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "您没有对系统开放拨打电话权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    holder.setOnClickListener(R.id.btn_complete, new BaseOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            delivered(order, holder);
                        }
                    });

                    holder.getConvertView().setOnClickListener(new BaseOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            // Listens for the action change that the details screen reports for
                            // this order.
                            new Event<OrderActionChangeEvent>() {
                                @Override
                                public void callback(OrderActionChangeEvent event) {
                                    // A details screen closed without a change leaves its
                                    // listener registered, so it also hears other orders.
                                    if(event.getOrder().getId() != order.getId()){
                                        return;
                                    }
                                    // Delivered orders go to the complete list and returned ones
                                    // to the return list; any other action leaves the row in
                                    // place.
                                    if(event.getOrder().getAction().equals(Order.Action.DELIVERED)){
                                        MainOrderRefreshEvent refreshEvent = new MainOrderRefreshEvent(Order.STATE_COMPLETE);
                                        EventBus.getDefault().post(refreshEvent);

                                        orderList.remove(holder.getPosition());
                                        setListView();
                                    }else if(event.getOrder().getAction().equals(Order.Action.RETURN)){
                                        MainOrderRefreshEvent refreshEvent = new MainOrderRefreshEvent(Order.STATE_RETURN);
                                        EventBus.getDefault().post(refreshEvent);

                                        orderList.remove(holder.getPosition());
                                        setListView();
                                    }
                                }
                            };

                            Bundle bundle = new Bundle();
                            bundle.putSerializable(OrderDetailsActivity.DATA_KEY, order);
                            ActivityUtils.startActivity(getActivity(), OrderDetailsActivity.class, bundle);
                        }
                    });
                }
            };
            // The list view takes the adapter only once per view, and later calls just notify it.
            listview.setAdapter(adapter);
        }else{
            // Passes the same orderList again before notifying, so removals and appends made in
            // place become visible.
            adapter.setmDatas(orderList);
            adapter.notifyDataSetChanged();

            // Recomputes visibility after a change: removing the last order gives (true, false,
            // false) and shows the empty layout.
            setLayoutDisplay(orderList.isEmpty(), false, !orderList.isEmpty());
        }
    }

    /**
     * The progress dialog is reused for every outcome, changing its type and text: error, warning,
     * success, or progress again on retry.
     */
    private void delivered(final Order order, final CommonViewHolder holder) {
        final SweetAlertDialog dialog = DialogUtils.showProgress(getActivity(), "正在加载");

        new Event<OnceLocationEvent>() {
            @Override
            public void callback(OnceLocationEvent event) {
                // False means no position was obtained, which leads to the warning branch further
                // down.
                if(event.isResult()){
                    // Stored in MapLogic, so the distance check below and later route searches in
                    // calculateRideRoute both start from this fix.
                    MapLogic.setCurrentLatitude(event.getLatitude());
                    MapLogic.setCurrentLongitude(event.getLongitude());

                    // Delivery can only be reported within 500 of the receiver's position
                    double distance = MapLogic.calculateLineDistance(order.getReceived_lot(), order.getReceived_lat());
                    // The distance is measured from the position just stored; longitude is passed
                    // before latitude, as elsewhere in this class.
                    if(  distance> Order.MAX_RECEIVED_DISTANCE){
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("上报送达失败")
                                .setContentText("您的位置与收货人位置距离过远，无法上报送达（若您确定已送达，请稍后重试或联系管理员）");
                        dialog.showCancelButton(true)
                                .setCancelText("取消")
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                        // Captured because inside the click listener below, this would refer to
                        // the listener instead of the location callback.
                        final Event<OnceLocationEvent> thisEvent = this;
                        dialog.setConfirmText("重试")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                        dialog.showCancelButton(false);
                                        dialog.setTitleText("正在加载")
                                                .setContentText("");

                                        // Registers this same location callback again before a new
                                        // fix is requested, so that fix reaches it.
                                        EventBus.getDefault().register(thisEvent);

                                        MapLogic.onceLocation(getActivity());
                                    }
                                });
                    }else{
                        // Delivery time and the complete state are set on the order itself,
                        // because the whole order is what gets sent.
                        order.setDelivered_at(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                        order.setState(Order.STATE_COMPLETE);

                        // The order goes as one JSON string built with the app's shared Gson.
                        Call<Result> call = ApiClient.getApi().completeOrder(AppConfig.getGson().toJson(order));
                        call.enqueue(new ApiCallback<Result>() {
                            @Override
                            public void success(Call<Result> call, Response<Result> response, Result result) {
                                if(result.isSuccess()){
                                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    dialog.setTitleText("上报成功");
                                    dialog.setContentText("此订单已完成");
                                    dialog.showCancelButton(false);
                                    // ok only closes the dialog, not the retry set up before.
                                    dialog.setConfirmText("ok").setConfirmClickListener(null);

                                    MainOrderRefreshEvent refreshEvent = new MainOrderRefreshEvent(Order.STATE_COMPLETE);
                                    EventBus.getDefault().post(refreshEvent);

                                    // On success the row leaves this list and the complete list is
                                    // told to reload.
                                    orderList.remove(holder.getPosition());
                                    setListView();
                                }else{
                                    // API, HTTP and network failures each turn the same dialog
                                    // into an error display.
                                    DialogUtils.changeToApiError(dialog, result);
                                }
                            }

                            @Override
                            public void error(Call<Result> call, Response<Result> response) {
                                DialogUtils.changeToError(dialog, response);
                            }

                            @Override
                            public void failure(Call<Result> call, Throwable t) {
                                DialogUtils.changeToFailure(dialog, t);
                            }
                        });
                    }
                }else{
                    // A failed fix offers cancel or retry, and retry follows the same steps as in
                    // the distance branch.
                    dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("定位失败")
                            .setContentText("系统无法定位您的位置，请确认您的手机是否开启GPS和网络连接");
                    dialog.setCancelText("取消")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                    dialog.showCancelButton(true);
                    final Event<OnceLocationEvent> thisEvent = this;
                    dialog.setConfirmText("重试")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                    dialog.showCancelButton(false);
                                    dialog.setTitleText("正在加载")
                                            .setContentText("");

                                    // Re-registration plus a new fix request is what makes retry
                                    // run this callback again.
                                    EventBus.getDefault().register(thisEvent);

                                    MapLogic.onceLocation(getActivity());
                                }
                            });
                }
            }
        };

        // As in the retry paths, the location callback exists before the one-off fix is requested.
        MapLogic.onceLocation(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound view fields are null from here until the next onCreateView, which also
        // gets a new adapter.
        ButterKnife.unbind(this);
        // setListView then builds a new adapter for the new list view instead of notifying one
        // attached to the destroyed view.
        adapter = null;
    }

    /**
     * Each flag maps one view to VISIBLE or GONE; the empty layout and the list can both be shown
     * at once, as after a failed refresh with orders already loaded.
     */
    private void setLayoutDisplay(boolean showEmpty, boolean showProgress, boolean showMainLayout){
        if(showEmpty){
            layoutEmpty.setVisibility(View.VISIBLE);
        }else{
            layoutEmpty.setVisibility(View.GONE);
        }

        if(showProgress){
            progress.setVisibility(View.VISIBLE);
        }else{
            progress.setVisibility(View.GONE);
        }

        if(showMainLayout){
            listview.setVisibility(View.VISIBLE);
        }else{
            listview.setVisibility(View.GONE);
        }
    }

    private void calculateRideRoute(final TextView tv, final Order order) {
        tv.setText("正在计算");
        // A row recycled for another order before the search ends keeps that order's distance.
        tv.setTag(order);

        // A new RouteSearch and listener are created for each call, one per bound row.
        RouteSearch routeSearch = new RouteSearch(getActivity());
        // Starts from the last position stored in MapLogic, which delivered() updates.
        LatLonPoint startPoint = new LatLonPoint(MapLogic.getCurrentLatitude(), MapLogic.getCurrentLongitude());
        // LatLonPoint takes latitude first, whereas calculateLineDistance is given longitude
        // first.
        LatLonPoint giveLatLng = new LatLonPoint(order.getReceived_lat(), order.getReceived_lot());
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, giveLatLng);
        final RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.RIDING_DEFAULT);

        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            // Only ride queries are issued, so the other three result callbacks stay empty.
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {
                // Falls back to the straight-line distance when no ride route is found
                float distance;
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // The first path returned is taken as the route length.
                            RidePath ridePath = result.getPaths().get(0);
                            distance = ridePath.getDistance();
                        } else {
                            distance = (float) MapLogic.calculateLineDistance(order.getReceived_lot(), order.getReceived_lat());
                        }
                    } else {
                        distance = (float) MapLogic.calculateLineDistance(order.getReceived_lot(), order.getReceived_lat());
                    }
                } else {
                    distance = (float) MapLogic.calculateLineDistance(order.getReceived_lot(), order.getReceived_lat());
                }

                // A reference comparison: the text is written only while the row is still tagged
                // with this exact Order object, so after a refresh refills orderList with new
                // objects, searches still pending drop their results.
                if (tv.getTag() == order) {
                    tv.setText(MapUtils.getJourneyStr(distance));
                }
            }
        });

        routeSearch.calculateRideRouteAsyn(query);
    }
}
