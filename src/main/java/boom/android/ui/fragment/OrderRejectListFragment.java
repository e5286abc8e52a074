/*
 * Shows the current deliverer's rejected orders in a pull-to-refresh list, fetched from the API
 * twenty at a time. refresh replaces the list with page 1, load appends the page held in page, and
 * pulling down or up picks between them. A MainOrderRefreshEvent or the refresh button also
 * reloads. Both paths share rejectList, which the adapter displays directly, and the page counter,
 * which pull-up raises and a failed load lowers. setLayoutDisplay switches among the progress,
 * empty and list views, and every network callback returns early once the view has been unbound.
 */
package boom.android.ui.fragment;

import android.os.Bundle;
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
import boom.android.model.OrderReject;
import boom.android.model.Result;
import boom.android.ui.activity.OrderRejectDetailsActivity;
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

@ContentViewId(R.layout.fragment_order_complete_list)
public class OrderRejectListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Page size sent with every request; a refresh answer with fewer items than this is taken as
     * the last page.
     */
    private static final int LIMIT = 20;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.layout_empty)
    RelativeLayout layoutEmpty;
    @Bind(R.id.listview)
    PullToRefreshListView listview;
    @Bind(R.id.btn_refresh)
    Button btnRefresh;
    private boolean showProgress;
    /**
     * Backing data for the adapter, kept across view recreation; refresh clears and refills it,
     * and load appends to it.
     */
    private List<OrderReject> rejectList = new ArrayList<>();
    /**
     * Created on the first successful answer after a view is made, and dropped in onDestroyView.
     */
    private CommonAdapter<OrderReject> adapter;
    /**
     * Starts at 1, and every refresh resets it to 1.
     */
    private int page = 1; //当前页面

    /**
     * Registering in the constructor means events reach the fragment from creation until
     * onDestroy, including while it has no view.
     */
    public OrderRejectListFragment() {
        EventBus.getDefault().register(this);
    }


    public static OrderRejectListFragment newInstance() {
        return new OrderRejectListFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MainOrderRefreshEvent event) {
        // Only events with state 5 reload this list. All other states are ignored, and so are
        // events while no view is bound, since onCreateView loads the list anyway.
        if (event.getState() == Order.STATE_REJECT && listview != null) {
            // Same sequence as initData: show only the progress view, then load page 1.
            setLayoutDisplay(false, true, false);
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The fields must be bound before initView and initData touch them.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        initView();
        initData();
        listview.setOnRefreshListener(this);
        // Tapping refresh repeats the first load, with the progress view shown.
        btnRefresh.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                initData();
            }
        });

        return rootView;
    }


    private void initView() {
        btnRefresh.setVisibility(View.VISIBLE);
        tvEmpty.setText("暂无相关订单");
        // Pull-up stays off until a first answer shows whether more pages may exist.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * 初始化加载数据
     */
    private void initData() {
        // Only the progress view is visible while page 1 loads.
        setLayoutDisplay(false, true, false);
        refresh();
    }

    private void refresh() {
        page = 1;
        Call<Result<List<OrderReject>>> call = ApiClient.getApi().getOrderRejectList(Deliver.currentDeliver().getId(), page, LIMIT);
        call.enqueue(new ApiCallback<Result<List<OrderReject>>>() {
            @Override
            public void success(Call<Result<List<OrderReject>>> call, Response<Result<List<OrderReject>>> response, Result<List<OrderReject>> result) {
                // The answer can arrive after the view is gone.
                if (listview == null) return;
                List<OrderReject> list = result.getBody();
                if (result.isSuccess()) {
                    // The list is replaced rather than appended, so pulling down after several
                    // pages have loaded leaves only the first 20 items.
                    rejectList.clear();
                    rejectList.addAll(list);
                    setListView();
                    tvEmpty.setText("没有相关订单");
                    // An empty answer shows only the empty layout; otherwise only the list shows.
                    setLayoutDisplay(rejectList.isEmpty(), false, rejectList.isEmpty() ? false : true);
                } else {
                    SnackbarUtils.showError(listview, result.getMsg());
                    tvEmpty.setText("加载数据出错");
                    // On a server-reported error the list stays visible, and the empty layout is
                    // added only when nothing was loaded before.
                    setLayoutDisplay(rejectList.isEmpty(), false, true);
                }
                listview.onRefreshComplete();
                // A full page may have more behind it, so pull-up is enabled: 20 items gives BOTH,
                // while 7 gives pull from start only.
                if (list.size() < LIMIT) {
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }

            @Override
            public void error(Call<Result<List<OrderReject>>> call, Response<Result<List<OrderReject>>> response) {
                if (listview == null) return;
                // HTTP errors and network failures keep whatever items were already shown and
                // leave the pull mode as it was.
                SnackbarUtils.showError(listview, "错误码：" + response.code());
                tvEmpty.setText("加载数据出错");
                setLayoutDisplay(rejectList.isEmpty(), false, true);
                listview.onRefreshComplete();
            }

            @Override
            public void failure(Call<Result<List<OrderReject>>> call, Throwable t) {
                if (listview == null) return;
                SnackbarUtils.showFailure(listview, t.getMessage());
                tvEmpty.setText("网络异常");
                setLayoutDisplay(rejectList.isEmpty(), false, true);
                listview.onRefreshComplete();
            }
        });
    }


    private void load() {
        Call<Result<List<OrderReject>>> call = ApiClient.getApi().getOrderRejectList(Deliver.currentDeliver().getId(), page, LIMIT);
        call.enqueue(new ApiCallback<Result<List<OrderReject>>>() {
            @Override
            public void success(Call<Result<List<OrderReject>>> call, Response<Result<List<OrderReject>>> response, Result<List<OrderReject>> result) {
                // The answer can arrive after the view is gone.
                if (listview == null) return;
                List<OrderReject> list = result.getBody();
                if (result.isSuccess()) {
                    // The page is appended even when it is empty; on success, page keeps its
                    // raised value.
                    rejectList.addAll(list);
                    // An empty page means the end, so pull-up is turned off and the footer label
                    // says there are no more orders.
                    if (list.isEmpty()) {
                        listview.getLoadingLayoutProxy(false, true).setPullLabel("没有更多订单了~");
                        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
                        listview.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    setListView();
                } else {
                    SnackbarUtils.showError(listview, result.getMsg());
                    // The page was raised before this request, so stepping it back makes the next
                    // pull-up ask for the same page again: a failed page 3 returns page to 2, and
                    // the retry requests 3.
                    page--;
                }
                listview.onRefreshComplete();
                // This block runs in both branches and sets the final label and mode from the size
                // of the returned page, so its label is the one that remains.
                if (list.isEmpty()) {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("没有更多数据了~");
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void error(Call<Result<List<OrderReject>>> call, Response<Result<List<OrderReject>>> response) {
                if (listview == null) return;
                SnackbarUtils.showError(listview, "错误码：" + response.code());
                // As with a server error, the next pull-up retries the page that failed.
                page--;
                listview.onRefreshComplete();
            }

            @Override
            public void failure(Call<Result<List<OrderReject>>> call, Throwable t) {
                if (listview == null) return;
                SnackbarUtils.showFailure(listview, t.getMessage());
                page--;
                listview.onRefreshComplete();
            }
        });
    }


    private void setListView() {
        // The adapter is built once per view over rejectList itself, so later changes to that list
        // only need a notify.
        if (adapter == null) {
            adapter = new CommonAdapter<OrderReject>(getActivity(), rejectList, R.layout.item_complete_order) {
                @Override
                public void convert(CommonViewHolder holder, final OrderReject order) {
                    // Each row shows the fee, relative creation time, distance, and store and
                    // delivery addresses; the tip badge appears only when tip is above zero.
                    holder.setText(R.id.income, String.valueOf(order.getDelivery_fee_amount()));
                    holder.setText(R.id.time, DateUtils.toTimeAgo(getActivity(), order.getCreated_at()));
                    holder.setText(R.id.journey, MapUtils.getJourneyStr(order.getDelivery_distance()));
                    holder.setText(R.id.store_name, order.getStore_name());
                    holder.setText(R.id.store_address, order.getStore_address());
                    holder.setText(R.id.give_address, order.getReceved_address());
                    holder.setVisible(R.id.iv_rightTopTip, order.getTip() > 0);
                    // Tapping the row or its details button opens the same details screen, with
                    // the whole order passed as a Serializable under DATA_KEY.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(OrderRejectDetailsActivity.DATA_KEY, order);
                            ActivityUtils.startActivity(getActivity(), OrderRejectDetailsActivity.class, bundle);
                        };
                    });
                    holder.setOnClickListener(R.id.btn_details, new BaseOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(OrderRejectDetailsActivity.DATA_KEY, order);
                            ActivityUtils.startActivity(getActivity(), OrderRejectDetailsActivity.class, bundle);
                        }
                    });
                    // Every row in this list shows the reject image.
                    holder.setVisible(R.id.iv_reject, true);
                    holder.setImageResource(R.id.iv_reject, R.drawable.reject);
                }
            };

            listview.setAdapter(adapter);
        } else {
            // Handing over rejectList again keeps the adapter pointed at the shared list before it
            // redraws.
            adapter.setmDatas(rejectList);
            adapter.notifyDataSetChanged();

            // On these later calls the visibility follows the list: the empty layout if it has no
            // items, the list otherwise.
            setLayoutDisplay(rejectList.isEmpty(), false, (rejectList.isEmpty() ? false : true));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bound fields is what makes the network callbacks return early.
        ButterKnife.unbind(this);
        // A new view gets a new adapter.
        adapter = null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads from page 1.
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page must be incremented before load(), which requests the current value of page.
        // A failed load steps it back.
        page++;
        load();
    }


    /**
     * 控制UI显示
     *
     * @param showEmpty      显示空布局
     * @param showProgress   显示加载数据的进度
     * @param showMainLayout 是否显示正常UI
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


}
