/*
 * Shows the current Deliver's orders in the return state as a pull-to-refresh list, fetched from
 * the API LIMIT orders at a time. refresh() refetches page 1 and replaces orderList, and load()
 * appends the page held in page. Both pass the shared list to setListView(), which builds the
 * adapter once per view and afterwards only notifies it. setLayoutDisplay() switches between the
 * progress bar, the empty layout and the list. The fragment stays on the EventBus from
 * construction until onDestroy, and a store call on newer Android waits for a runtime permission
 * answer in onRequestPermissionsResult.
 */
package boom.android.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import boom.android.R;
import boom.android.adpter.CommonAdapter;
import boom.android.adpter.CommonViewHolder;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.base.BaseFragment;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.event.MainOrderRefreshEvent;
import boom.android.model.Deliver;
import boom.android.model.Order;
import boom.android.model.Result;
import boom.android.ui.activity.OrderReturnDetailsActivity;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DateUtils;
import boom.android.utils.SnackbarUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的回传订单
 */
@ContentViewId(R.layout.fragment_order_complete_list)
public class OrderReturnFragment extends BaseFragment {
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


    /**
     * Backs the adapter: refresh clears and refills it, load appends to it, and the adapter is
     * handed this same list.
     */
    private List<Order> orderList = new ArrayList<>();
    private CommonAdapter<Order> adapter;
    /**
     * Page last requested, starting at 1; refresh resets it and a pull-up raises it.
     */
    private int page = 1;
    /**
     * Store number kept between the call-button tap and the permission answer, since that callback
     * carries no order.
     */
    private String mobile;
    /**
     * Every request filters by this state, and onEvent reacts only to events with the same state.
     */
    private static final int ORDER_STATE = Order.STATE_RETURN;
    private static final int LIMIT = 20;


    /**
     * Registering here, not in onCreateView, means events also arrive while the fragment has no
     * view; onDestroy undoes it.
     */
    public OrderReturnFragment() {
        EventBus.getDefault().register(this);
    }

    public static OrderReturnFragment newInstance() {
        return new OrderReturnFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MainOrderRefreshEvent event) {
        // Shows the progress bar and hides the list and empty layout, then refetches page 1.
        // Events while no view is bound are left out: onCreateView loads the list anyway.
        if (event.getState() == ORDER_STATE && listview != null) {
            setLayoutDisplay(false, true, false);
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Fields must be bound before initData, because it touches progress, layoutEmpty and
        // listview straight away.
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
                // Raised before the request so load() asks for the next page, e.g. page 2 after
                // the first pull-up. A failed load steps it back.
                page++;
                load();
            }
        });

        // The retry button reruns the first load, bringing the progress bar back.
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
        // Pull-up stays off until a refresh returns a full page; see the end of refresh().
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData() {
        setLayoutDisplay(false, true, false);
        refresh();
    }

    /**
     * Fetches page 1 and replaces the list. On a successful answer the empty layout shows only
     * when no orders came back. On any failure the list stays visible with whatever it held
     * before, with the empty layout shown as well only if that was nothing.
     */
    private void refresh() {
        page = 1;
        Call<Result<List<Order>>> call = ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), ORDER_STATE, page, LIMIT);
        call.enqueue(new ApiCallback<Result<List<Order>>>() {
            @Override
            public void success(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response, Result<List<Order>> result) {
                // The answer can arrive after the view is gone.
                if (listview == null) return;
                List<Order> list = result.getBody();
                if (result.isSuccess()) {
                    orderList.clear();
                    orderList.addAll(list);
                    setListView();
                    tvEmpty.setText("没有相关订单");
                    setLayoutDisplay(orderList.isEmpty(), false, !orderList.isEmpty());
                } else {
                    SnackbarUtils.showError(listview, result.getMsg());
                    tvEmpty.setText("加载数据出错");
                    setLayoutDisplay(orderList.isEmpty(), false, true);
                }

                listview.onRefreshComplete();
                // A short first page means nothing follows: with LIMIT 20, 7 orders leave only
                // pull-down, while exactly 20 turn pull-up on with the load-more label.
                if (list.size() < LIMIT) {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("没有更多数据了~");
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void error(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response) {
                if (listview == null) return;
                SnackbarUtils.showError(listview, "错误码：" + response.code());
                setLayoutDisplay(orderList.isEmpty(), false, true);
                tvEmpty.setText("加载数据出错");
                listview.onRefreshComplete();
            }

            @Override
            public void failure(Call<Result<List<Order>>> call, Throwable t) {
                if (listview == null) return;
                SnackbarUtils.showFailure(listview, t.getMessage());
                setLayoutDisplay(orderList.isEmpty(), false, true);
                tvEmpty.setText("网络异常");
                listview.onRefreshComplete();
            }
        });

    }


    /**
     * Fetches the page held in page and appends it. Every failure path steps page back by one, so
     * the next pull-up asks for the same page again: if page 3 fails, page drops to 2 and the
     * retry raises it back to 3.
     */
    private void load() {
        Call<Result<List<Order>>> call = ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), ORDER_STATE, page, LIMIT);
        call.enqueue(new ApiCallback<Result<List<Order>>>() {
            @Override
            public void success(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response, Result<List<Order>> result) {
                // The answer can arrive after the view is gone.
                if (listview == null) return;
                List<Order> list = result.getBody();
                if (result.isSuccess()) {
                    orderList.addAll(list);
                    setListView();
                } else {
                    SnackbarUtils.showError(listview, result.getMsg());
                    page--;
                }

                listview.onRefreshComplete();
                // Here only an empty page turns pull-up off. A page of 5 leaves it on, and the
                // next pull-up then gets an empty page and switches it off.
                if (list.isEmpty()) {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("没有更多数据了~");
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void error(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response) {
                if (listview == null) return;
                SnackbarUtils.showError(listview, "错误码：" + response.code());
                page--;
                listview.onRefreshComplete();
            }

            @Override
            public void failure(Call<Result<List<Order>>> call, Throwable t) {
                if (listview == null) return;
                SnackbarUtils.showFailure(listview, t.getMessage());
                page--;
                listview.onRefreshComplete();
            }
        });
    }


    /**
     * Does nothing while there is no activity, since the adapter needs one as its context. The
     * first call for a view creates the adapter over orderList and attaches it; later calls hand
     * the same list back, notify, and recompute which layout shows.
     */
    private void setListView() {
        if (getActivity() != null) {
            if (adapter == null) {
                adapter = new CommonAdapter<Order>(getActivity(), orderList, R.layout.item_order_return) {
                    @Override
                    public void convert(CommonViewHolder holder, final Order order) {
                        // Joins getPlatform and getPlatform_num with no separator.
                        holder.setText(R.id.order_id, order.getPlatform() + order.getPlatform_num());
                        holder.setText(R.id.time, DateUtils.toTimeAgo(getActivity(), order.getCreated_at()));
                        holder.setText(R.id.freight, order.getDelivery_fee_amount() + "元");
                        holder.setText(R.id.store_name, order.getStore_name());
                        holder.setText(R.id.store_mobile, order.getStore_mobile());
                        holder.setText(R.id.tv_giveAddress, order.getReceved_address());

                        // Each row's listener captures that row's order, so the number dialled
                        // matches the row tapped.
                        holder.setOnClickListener(R.id.btn_call_store, new View.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(View v) {
                                // From API 23, CALL_PHONE must be granted at run time, so the
                                // number is parked in mobile and the call is placed from
                                // onRequestPermissionsResult; older versions dial at once.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    mobile = order.getStore_mobile();
                                    // 258 is the request code that onRequestPermissionsResult
                                    // matches.
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 258);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + order.getStore_mobile()));
                                    startActivity(intent);
                                }
                            }
                        });

                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The whole Order goes to the details screen inside the Bundle, so
                                // Order has to be Serializable.
                                bundle.putSerializable(OrderReturnDetailsActivity.DATA_KEY, order);
                                ActivityUtils.startActivity(getActivity(), OrderReturnDetailsActivity.class, bundle);
                            }
                        });

                    }
                };
                listview.setAdapter(adapter);
            } else {
                adapter.setmDatas(orderList);
                adapter.notifyDataSetChanged();
                setLayoutDisplay(orderList.isEmpty(), false, !orderList.isEmpty());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // A new view gets a new adapter.
        adapter = null;
    }

    /**
     * Each flag sets one view VISIBLE or GONE on its own, so callers can show the empty layout and
     * the list together. It reads the bound views, so it may only run while the view exists.
     */
    private void setLayoutDisplay(boolean showEmpty, boolean showProgress, boolean showMainLayout) {
        if (showEmpty) {
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
        }

        if (showProgress) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }

        if (showMainLayout) {
            listview.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only when the first result is a grant for this request; a denial or an empty
        // result does nothing. It uses the number saved at the last tap.
        if (requestCode == 258 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mobile));
            startActivity(intent);
        }
    }
}
