/*
 * Shows the current Deliver's orders of state Order.STATE_WAIT in a pull-to-refresh list and keeps
 * that list current. Pull-down, the empty-view button, the menu refresh action and a matching
 * MainOrderRefreshEvent all reload page 1 through refresh, which announces orders it judges new
 * and then replaces orderList; pull-up advances page and load appends the next page. An
 * OrderAutoRefreshEvent fetches page 1 again and prepends unseen orders. All paths share
 * orderList, page and the lazily created adapter, and the callbacks check listview for null
 * because EventBus registration spans the whole fragment while views are bound only between
 * onCreateView and onDestroyView.
 */
package boom.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import boom.android.R;
import boom.android.adpter.OrderWaitAdapter;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.base.BaseFragment;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.event.CameraEvent;
import boom.android.event.CreateTipMessageEvent;
import boom.android.event.MainOrderRefreshEvent;
import boom.android.event.OrderAutoRefreshEvent;
import boom.android.event.TipMessageEventBus;
import boom.android.model.Deliver;
import boom.android.model.Order;
import boom.android.model.Result;
import boom.android.utils.DeviceUtils;
import boom.android.utils.LogUtils;
import boom.android.utils.SnackbarUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 待取货
 */
@ContentViewId(R.layout.fragment_order_complete_list)
public class OrderWaitListFragment extends BaseFragment {

  /**
   * Order state sent by refresh, load more and the automatic pull.
   */
  private static final int ORDER_STATE = Order.STATE_WAIT;

  /**
   * Page size sent with every request; refresh compares the returned count against it to decide
   * whether pull-up loading is offered.
   */
  private static final int LIMIT = 20;

  @Bind(R.id.progress)
  ProgressBar progress;

  @Bind(R.id.tv_empty)
  TextView tvEmpty;

  @Bind(R.id.btn_refresh)
  Button  btnRefresh;

  @Bind(R.id.layout_empty)
  RelativeLayout layoutEmpty;

  @Bind(R.id.listview)
  PullToRefreshListView listview;

  private OrderWaitAdapter adapter;

  /**
   * 1-based index of the page most recently requested.
   */
  private int               page      = 1;

  /**
   * Orders currently shown: refresh replaces its content, load appends to it and the automatic
   * pull inserts at the front.
   */
  private List<Order>       orderList = new ArrayList<>();

  /**
   * Registering here rather than in onCreateView keeps the fragment subscribed until onDestroy, so
   * events can arrive while no view is bound.
   */
  public OrderWaitListFragment() {
    EventBus.getDefault().register(this);
  }

  public static OrderWaitListFragment newInstance() {
    return new OrderWaitListFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    ButterKnife.bind(this, rootView);
    setHasOptionsMenu(true);
    // initData needs the bound views, since it switches the layouts to the progress state before
    // starting the first refresh.
    initData();
    initView();
    addViewListener();
    return rootView;
  }

  private void addViewListener() {
    // Pull-down reloads from page 1; pull-up fetches the following page.
    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request, and a failed load steps it back.
        page++;
        load();
      }
    });
    btnRefresh.setOnClickListener(new BaseOnClickListener() {
      @Override
      public void doClick(View v) {
        // Retrying from the empty layout hides it and the list, shows the progress bar, then
        // reloads page 1.
        initData();
      }
    });
  }

  private void initData() {
    setLayoutDisplay(false, true, false);
    refresh();
  }

  private void initView() {
    btnRefresh.setVisibility(View.VISIBLE);
    tvEmpty.setText("暂无相关订单");
    // Pull-up loading starts disabled; refresh enables it only after receiving a full page.
    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
  }

  /**
   * 刷新
   */
  private void refresh() {
    // Resetting page makes later pull-up loads count from the first page again.
    page = 1;
    Call<Result<List<Order>>> call =
        ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), ORDER_STATE, page, LIMIT);
    call.enqueue(new ApiCallback<Result<List<Order>>>() {
      @Override
      public void success(Call<Result<List<Order>>> call, Response<Result<List<Order>>> response, Result<List<Order>> result) {
        // The answer can arrive after the view is gone.
        if (listview == null) return;
        List<Order> list = result.getBody();
        if (result.isSuccess()) {
          // The filter runs on a copy so the server list stays whole for orderList below;
          // getNewOrderList removes known orders from the copy in place, so its return value is
          // not needed.
          List<Order> newOrderList = new LinkedList<>();
          newOrderList.addAll(list);
          getNewOrderList(orderList, newOrderList);
          if (!newOrderList.isEmpty()) {
            // The tip is keyed by the id of the first new order.
            CreateTipMessageEvent messageEvent = new CreateTipMessageEvent(newOrderList.get(0).getId());
            messageEvent.setAction("关闭");
            messageEvent.setMessage("您有新的“待取货”订单");
            messageEvent.setOnActionClickListener(new CreateTipMessageEvent.OnActionClickListener() {
              @Override
              public void onClick(View tipMsgView, TextView actionView, Object data) {
                tipMsgView.setVisibility(View.GONE);
              }
            });
            TipMessageEventBus.getInstance().post(messageEvent);
            DeviceUtils.playAssetsFile(getActivity(), "new_order.mp3");
          }
          // orderList must still hold the previous orders when getNewOrderList runs, so the
          // replacement comes only after the new-order check.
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
        // Ends the pull animation whichever branch ran.
        listview.onRefreshComplete();
        // A short page means no more data: with LIMIT 20, 13 results leave only pull-down enabled,
        // while 20 results enable pull-up as well.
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
        // Existing orders stay visible on failure; the empty layout is added only when nothing was
        // loaded before.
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
   * 加载更多
   */
  private void load() {
    Call<Result<List<Order>>> call =
        ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), ORDER_STATE, page, LIMIT);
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
          // Steps page back to the page that last loaded, so the next pull-up asks for the same
          // page again.
          page--;
        }
        listview.onRefreshComplete();
        // Unlike refresh, load stops paging only on an empty page, so a short page of 5 still
        // leaves pull-up enabled until a request returns nothing.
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
   * The first call creates the adapter over orderList and attaches it; later calls only notify it
   * and update the layouts, so the first caller has to set the layouts itself, as refresh does.
   */
  public void setListView() {
    if (adapter == null) {
      adapter = new OrderWaitAdapter(this, orderList);
      listview.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
      setLayoutDisplay(orderList.isEmpty(), false, !orderList.isEmpty());
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onEvent(MainOrderRefreshEvent event) {
    // Only refresh events for state 0 apply to this list, and only while its view is bound;
    // onCreateView loads the list anyway.
    if (event.getState() == Order.STATE_WAIT && listview != null) {
      // Same visible sequence as the retry button: progress only, then reload.
      setLayoutDisplay(false, true, false);
      refresh();
    }
  }

  /**
   * 自动拉取订单
   */
  @Subscribe
  public void onEvent(OrderAutoRefreshEvent event) {
    // Always requests page 1. call.execute() runs when Observable.just is built, on the thread
    // that delivered the event, so subscribeOn covers only the later steps, and exceptions from
    // the request land in the catch below.
    try {
      Call<Result<List<Order>>> call = ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), ORDER_STATE, 1, LIMIT);
      Observable.just(call.execute())
              .subscribeOn(Schedulers.io())
              .flatMap(new Func1<Response<Result<List<Order>>>, Observable<List<Order>>>() {
                @Override
                public Observable<List<Order>> call(Response<Result<List<Order>>> resultResponse) {
                  List<Order> list = new LinkedList<>();
                  // An HTTP failure or a result marked unsuccessful yields an empty list, so
                  // onCompleted then does nothing.
                  if (resultResponse.isSuccessful() && resultResponse.body().isSuccess()) {
                    list.addAll(resultResponse.body().getBody());
                  }
                  return Observable.just(list);
                }
              }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Order>>() {

        // Candidates gathered by onNext and consumed by onCompleted.
        private List<Order> newOrderList   = new LinkedList<>();

        @Override
        public void onCompleted() {
          // New orders wait for the next pull when the view is gone.
          if (!newOrderList.isEmpty() && listview != null) {
            // Second filter: drops any candidate whose id is already in orderList. Example:
            // orderList holds 3 with action WAIT and 4 with another action, and the pull returns
            // 3, 4 and 9; onNext keeps 3 and 9, this loop removes 3, and only 9 is inserted at the
            // front.
            List<Order> alreadyHasOrderList = new LinkedList<>();
            if (!orderList.isEmpty()) {
              for (Order oldOrder : orderList) {
                for (Order newOrder : newOrderList) {
                  if (oldOrder.getId() == newOrder.getId()) {
                    alreadyHasOrderList.add(newOrder);
                  }
                }
              }
            }
            newOrderList.removeAll(alreadyHasOrderList);
            orderList.addAll(0, newOrderList);
            setListView();
            // With several orders possible, the tip is keyed by the hash code of the candidate
            // list instead of an order id.
            CreateTipMessageEvent messageEvent = new CreateTipMessageEvent(newOrderList.hashCode());
            messageEvent.setAction("关闭");
            messageEvent.setMessage("您有新的“待取货”订单");
            messageEvent.setOnActionClickListener(new CreateTipMessageEvent.OnActionClickListener() {
              @Override
              public void onClick(View tipMsgView, TextView actionView, Object data) {
                tipMsgView.setVisibility(View.GONE);
              }
            });
            TipMessageEventBus.getInstance().post(messageEvent);
            DeviceUtils.playAssetsFile(getActivity(), "new_order.mp3");
          }
        }

        @Override
        public void onError(Throwable e) {
          LogUtils.e("自动拉取订单错误", e.getMessage());
          e.printStackTrace();
        }

        @Override
        public void onNext(List<Order> list) {
          // Skips a pulled order only when orderList has the same id with an action other than
          // WAIT; unlike getNewOrderList, it checks the old order's action here.
          for (Order newOrder : list) {
            boolean isHas = false;
            for (Order oldOrder : orderList) {
              if (newOrder.getId() == oldOrder.getId() && !oldOrder.getAction()
                  .equals(Order.Action.WAIT)) {
                isHas = true;
                break;
              }
            }
            if (!isHas) {
              newOrderList.add(newOrder);
            }
          }
        }
      });
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_fragment_order_wait, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The refresh action shows the progress state and reloads page 1; the superclass result is
    // returned in every case.
    if (item.getItemId() == R.id.action_refresh) {
      setLayoutDisplay(false, true, false);
      refresh();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
    // A new view gets a new adapter.
    adapter = null;
  }

  /**
   * 三大布局显示隐藏
   */
  private void setLayoutDisplay(boolean showEmpty, boolean showProgress, boolean showMainLayout) {
    // The three flags are independent, so callers can show the empty layout and the list together,
    // as the error paths do when orderList is empty.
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
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only OrderWaitAdapter.REQUEST_CAMERA is handled. A CameraEvent is posted even when the result is not OK,
    // but then without a file path.
    if (requestCode == OrderWaitAdapter.REQUEST_CAMERA) {
      CameraEvent cameraEvent = new CameraEvent();
      if (resultCode == Activity.RESULT_OK) {
        String filePath = adapter.getCameraUri().toString();
        if (filePath.contains("file://")) {
          filePath = filePath.substring(6);
        }
        cameraEvent.setFilePath(filePath);
      }
      EventBus.getDefault().post(cameraEvent);
    }
  }

  /**
   * 获取新订单
   */
  private List<Order> getNewOrderList(List<Order> oldList, List<Order> newList) {
    // Removes known orders from newList in place and returns that same list. With an empty
    // oldList, every order whose action is not WAIT counts as known; otherwise an order counts as
    // known when oldList holds its id and its own action is not WAIT. Example: oldList [5] and
    // newList [5, 7], both with a non-WAIT action, leave newList [7].
    List<Order> hasList = new LinkedList<>();
    for (Order newOrder : newList) {
      if (oldList.isEmpty()) {
        if (!newOrder.getAction().equals(Order.Action.WAIT)) {
          hasList.add(newOrder);
        } else {
          continue;
        }
      } else {
        for (Order oldOrder : oldList) {
          if (oldOrder.getId() == newOrder.getId() && !newOrder.getAction().equals(Order.Action.WAIT)) {
            hasList.add(newOrder);
          }
        }
      }
    }
    newList.removeAll(hasList);
    return newList;
  }


}
