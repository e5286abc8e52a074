/*
 * Shows the current deliverer's completed orders as a paged pull-to-refresh list, fetched 20 at a
 * time from the API. refresh reloads page 1 and replaces the contents of orderList. load appends
 * the page held in page, which pull-up increments beforehand and each failure steps back. Both
 * feed setListView, which builds the adapter over orderList on first use and afterwards only
 * notifies it, while setLayoutDisplay switches between the empty panel, the spinner and the list.
 * The fragment registers with EventBus when constructed and unregisters in onDestroy, and network
 * callbacks check listview for null because onDestroyView unbinds the views.
 */
package boom.android.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import boom.android.base.BaseFragment;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.event.MainOrderRefreshEvent;
import boom.android.model.Deliver;
import boom.android.model.Order;
import boom.android.model.Result;
import boom.android.ui.activity.MainActivity;
import boom.android.ui.activity.OrderCompleteDetailsActivity;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DateUtils;
import boom.android.utils.MapUtils;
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
 * 司机完成的订单列表
 */
@ContentViewId(R.layout.fragment_order_complete_list)
public class OrderCompleteListFragment extends BaseFragment
{
    /**
     * Order state sent with every request and matched against refresh events.
     */
    private static final int ORDER_STATE = Order.STATE_COMPLETE;
    /**
     * Page size. A refresh reply shorter than this is treated as the last page, so pull-up gets
     * switched off.
     */
    private static final int LIMIT = 20;

    /**
     * Created on the first setListView over orderList, then kept until onDestroyView.
     */
    private CommonAdapter<Order> adapter;
    /**
     * Shared by refresh, which clears and refills it, and load, which appends to it. It outlives
     * the view, so after the view is recreated the empty checks still see the old rows until a
     * refresh reply arrives.
     */
    private List<Order> orderList = new ArrayList<>();
    /**
     * 1-based; refresh is the only place that resets it to 1.
     */
    private int page = 1;   //页数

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
     * Registering here pairs with the unregister in onDestroy, so the subscription spans the
     * fragment's whole life rather than the life of its view.
     */
    public OrderCompleteListFragment()
    {
        EventBus.getDefault().register(this);
    }

    public static OrderCompleteListFragment newInstance()
    {
        return new OrderCompleteListFragment();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MainOrderRefreshEvent event)
    {
        // Only events carrying this list's state reload it; events for other states are ignored,
        // and so are events while no view is bound, since onCreateView loads the list anyway.
        if (event.getState() == ORDER_STATE && listview != null)
        {
            setLayoutDisplay(false, true, false);
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // ButterKnife must bind before initData, initView and addViewListener, since each of them
        // touches the bound fields.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);

        // Starts the first request; initView then sets the default empty text and pull-down-only
        // mode, which the reply may change later.
        initData();

        initView();

        addViewListener();

        return rootView;
    }

    private void addViewListener()
    {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down always goes back to page 1 and replaces the rows.
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Increment before load so the request asks for the next page. With LIMIT 20, the
                // first pull-up after a refresh requests page 2, rows 21 to 40. A failed load
                // steps it back.
                ++page;
                load();
            }
        });

        btnRefresh.setOnClickListener(new BaseOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                // The retry button reruns the first-load path: spinner on, page reset to 1.
                initData();
            }
        });
    }

    private void initView()
    {
        btnRefresh.setVisibility(View.VISIBLE);
        // Placeholder text; every refresh reply overwrites it with a message that fits the result.
        tvEmpty.setText("暂无相关订单");
        // Pull-up stays off until a refresh returns a full page.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData()
    {
        setLayoutDisplay(false, true, false);
        refresh();
    }

    /**
     * 刷新数据
     */
    private void refresh()
    {
        // Reset before building the call so this request asks for page 1 and the next pull-up asks
        // for page 2.
        page = 1;
        // The deliverer id is read from Deliver.currentDeliver at call time, so each request uses
        // whichever deliverer is current at that moment.
        Call<Result<List<Order>>> call = ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), ORDER_STATE, page, LIMIT);
        call.enqueue(new ApiCallback<Result<List<Order>>>()
        {
            @Override
            public void success(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response, Result<List<Order>> result)
            {
                // The answer can arrive after the view is gone.
                if (listview == null)
                    return;
                // The body is read before the branch because the size check after both branches
                // uses it.
                List<Order> list = result.getBody();
                if (result.isSuccess())
                {
                    // Clearing and then adding replaces the rows in place, keeping the same list
                    // object that the adapter was given.
                    orderList.clear();
                    orderList.addAll(list);
                    OrderCompleteListFragment.this.setListView();
                    tvEmpty.setText("没有相关订单");

                    // Example: 0 orders shows the empty panel and hides the list, 5 orders do the
                    // reverse, and the spinner goes off in either case.
                    setLayoutDisplay(orderList.isEmpty(), false, !orderList.isEmpty());
                } else
                {
                    SnackbarUtils.showError(listview, result.getMsg());
                    tvEmpty.setText("加载数据出错");
                    // On a failed result the list stays visible, and the empty panel appears only
                    // if nothing was loaded before.
                    setLayoutDisplay(orderList.isEmpty(), false, true);
                }

                // Ends the pull animation whether the result succeeded or not.
                listview.onRefreshComplete();

                // Example: 20 rows, a full page, set the mode to BOTH so pull-up can fetch page 2;
                // 19 or fewer leave only pull-down.
                if (list.size() < LIMIT)
                {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("没有更多数据了~");
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else
                {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }

            @Override
            public void error(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response)
            {
                if (listview == null)
                    return;
                // The reply arrived but was not successful: the status code is shown, and unlike
                // the success path the pull mode stays as it was.
                SnackbarUtils.showError(listview, "错误码：" + response.code());
                setLayoutDisplay(orderList.isEmpty(), false, true);
                tvEmpty.setText("加载数据出错");
                listview.onRefreshComplete();
            }

            @Override
            public void failure(Call<Result<List<Order>>> call, Throwable t)
            {
                if (listview == null)
                    return;
                SnackbarUtils.showFailure(listview, t.getMessage());
                setLayoutDisplay(orderList.isEmpty(), false, true);
                // No reply at all; the spinner goes off and the earlier rows, if any, stay
                // visible.
                tvEmpty.setText("网络异常");
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * 加载数据
     */
    private void load()
    {
        // Uses page as already incremented by onPullUpToRefresh.
        Call<Result<List<Order>>> call = ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), ORDER_STATE, page, LIMIT);
        call.enqueue(new ApiCallback<Result<List<Order>>>()
        {
            @Override
            public void success(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response, Result<List<Order>> result)
            {
                // The answer can arrive after the view is gone.
                if (listview == null)
                    return;
                List<Order> list = result.getBody();
                if (result.isSuccess())
                {
                    // Appends to the rows kept from earlier pages; the adapter is notified inside
                    // setListView.
                    orderList.addAll(list);
                    OrderCompleteListFragment.this.setListView();
                } else
                {
                    SnackbarUtils.showError(listview, result.getMsg());
                    // Steps page back so the next pull-up asks for the same page again; for
                    // example, a failed page 3 leaves page at 2.
                    page--;
                }

                listview.onRefreshComplete();

                // Unlike refresh, load turns pull-up off only after an empty page, so a short last
                // page costs one more request that returns nothing.
                if (list.isEmpty())
                {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("没有更多数据了~");
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else
                {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }

            @Override
            public void error(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response)
            {
                if (listview == null)
                    return;
                SnackbarUtils.showError(listview, "错误码：" + response.code());
                // Same rollback as for a failed result, so a retry fetches the same page.
                page--;
                listview.onRefreshComplete();
            }

            @Override
            public void failure(Call<Result<List<Order>>> call, Throwable t)
            {
                if (listview == null)
                    return;
                SnackbarUtils.showFailure(listview, t.getMessage());
                page--;
                listview.onRefreshComplete();
            }
        });
    }

    private void setListView()
    {
        // Without an activity there is no context for the adapter, so nothing is built; orderList
        // keeps the new rows for the next call.
        if (getActivity() == null)
            return;

        // The first-build branch leaves visibility to the caller, while the other branch sets it
        // itself, which is what load relies on since load never calls setLayoutDisplay.
        if (adapter == null)
        {
            adapter = new CommonAdapter<Order>(getActivity(), orderList, R.layout.item_complete_order)
            {
                @Override
                public void convert(CommonViewHolder holder, final Order order)
                {
                    // convert fills one row from an order, and each of the row's click listeners
                    // captures that row's order.
                    holder.setText(R.id.income, String.valueOf(order.getDelivery_fee_amount()));
                    holder.setText(R.id.time, DateUtils.toTimeAgo(getActivity(), order.getDelivered_at()));
                    holder.setText(R.id.journey, MapUtils.getJourneyStr(order.getDelivery_distance()));
                    holder.setText(R.id.store_name, order.getStore_name());
                    holder.setText(R.id.store_address, order.getStore_address());
                    holder.setText(R.id.give_address, order.getReceved_address());
                    // The corner badge appears only when the tip is above zero.
                    holder.setVisible(R.id.iv_rightTopTip, order.getTip() > 0);//右上角角标
                    // Tapping the whole row and tapping the details button both open the details
                    // screen with the same serialized order.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(OrderCompleteDetailsActivity.DATA_KEY, order);
                            ActivityUtils.startActivity(getActivity(), OrderCompleteDetailsActivity.class, bundle);
                        }
                    });
                    holder.setOnClickListener(R.id.btn_details, new BaseOnClickListener()
                    {
                        @Override
                        public void doClick(View v)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(OrderCompleteDetailsActivity.DATA_KEY, order);
                            ActivityUtils.startActivity(getActivity(), OrderCompleteDetailsActivity.class, bundle);
                        }
                    });
                    holder.setOnClickListener(R.id.btn_call_user, new BaseOnClickListener()
                    {
                        @Override
                        public void doClick(View v)
                        {
                            // The flag is read at click time, not when the row is built, so a
                            // permission granted later takes effect on existing rows.
                            if (MainActivity.CAN_CALL_PHONE)
                            {
                                Intent intent = new Intent();
                                //实例化Intent
                                intent.setAction(Intent.ACTION_CALL);
                                //设置Action属性
                                intent.setData(Uri.parse("tel:" + order.getReceved_mobile()));
                                // ACTION_CALL places the call directly instead of opening the
                                // dialer.
                                startActivity(intent);
                            } else
                            {
                                Toast.makeText(getActivity(), "您没有对系统开放拨打电话权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Every row in this list shows the complete marker in the iv_reject slot.
                    holder.setVisible(R.id.iv_reject, true);
                    holder.setImageResource(R.id.iv_reject, R.drawable.complete);

                }
            };
            listview.setAdapter(adapter);
        } else
        {
            // Hands the same orderList object to the adapter again before notifying it.
            adapter.setmDatas(orderList);
            adapter.notifyDataSetChanged();
            setLayoutDisplay(orderList.isEmpty(), false, !orderList.isEmpty());
        }
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Nulls the bound fields, which is what the listview null checks in onEvent and the
        // callbacks rely on.
        ButterKnife.unbind(this);
        // A new view gets a new adapter.
        adapter = null;
    }

    /**
     * Each flag sets one view to VISIBLE or GONE on its own, so any combination is possible; the
     * three views must be bound, which is why the callbacks check listview first.
     */
    private void setLayoutDisplay(boolean showEmpty, boolean showProgress, boolean showMainLayout)
    {
        if (showEmpty)
        {
            layoutEmpty.setVisibility(View.VISIBLE);
        } else
        {
            layoutEmpty.setVisibility(View.GONE);
        }
        if (showProgress)
        {
            progress.setVisibility(View.VISIBLE);
        } else
        {
            progress.setVisibility(View.GONE);
        }
        if (showMainLayout)
        {
            listview.setVisibility(View.VISIBLE);
        } else
        {
            listview.setVisibility(View.GONE);
        }
    }

}
