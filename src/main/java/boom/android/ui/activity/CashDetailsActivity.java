/*
 * Backs a pull-to-refresh list of the current deliverer's balance changes with paged API calls.
 * initData shows the spinner and calls refresh, which fetches page 1 and replaces logList.
 * onPullUpToRefresh advances page and calls load, which appends. Both paths go through
 * setListView, which creates the adapter once over logList, later only notifies it, and switches
 * to the empty view when there are no rows. After each response the list's mode is reset to allow
 * or block further pull-up.
 */
package boom.android.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import boom.android.R;
import boom.android.adpter.CommonAdapter;
import boom.android.adpter.CommonViewHolder;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.base.BaseActivity;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.model.Deliver;
import boom.android.model.DeliverBalanceLog;
import boom.android.model.Result;
import boom.android.utils.ActivityUtils;
import boom.android.utils.SnackbarUtils;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows the current deliverer's balance log as a paged list. Pulling down reloads page 1. Pulling
 * up appends the next page of LIMIT rows.
 */
@ContentViewId(R.layout.activity_cash_details)
public class CashDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @Bind(R.id.listview)
    PullToRefreshListView listview;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.layout_empty)
    RelativeLayout layoutEmpty;

    /**
     * Next page to request, starting at 1. refresh resets it to 1 and pull-up increments it. A
     * failed load steps it back.
     */
    private int page = 1;
    private static final int LIMIT = 20;
    private CommonAdapter<DeliverBalanceLog> adapter;
    /**
     * One list instance shared with the adapter: refresh clears and refills it in place and load
     * appends, so the adapter built on first display keeps seeing the current rows.
     */
    private List<DeliverBalanceLog> logList = new ArrayList<>();

    @Override
    protected void initView(int initType) {
        // BOTH allows pull-down and pull-up from the start. The first successful response narrows
        // it to PULL_FROM_START if page 1 comes back short.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void addViewListener() {
        listview.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // The spinner replaces the list only for this first load. Later pulls rely on the list's
        // own refresh header instead.
        showProgress(true);
        refresh();
    }

    private void setListView() {
        // The adapter is created lazily on the first successful response, so before that the list
        // has no adapter.
        if (adapter == null) {
            adapter = new CommonAdapter<DeliverBalanceLog>(getActivity(), logList, R.layout.item_cash_details) {
                @Override
                public void convert(CommonViewHolder holder, DeliverBalanceLog log) {
                    holder.setText(R.id.tv_memo, log.getChanged_memo());
                    holder.setText(R.id.tv_time, log.getCreated_at());
                    // Positive changes are green with a leading plus, while zero and negatives are
                    // black with no added sign; for example, 12 shows +12 and -5 shows -5.
                    holder.setTextColorRes(R.id.tv_amount, log.getChanged_balance() > 0 ? R.color.greenFont : R.color.blackFont_first);
                    holder.setText(R.id.tv_amount, (log.getChanged_balance() > 0 ? "+" : "") + log.getChanged_balance());

                    // The click listener is set again on every convert so a reused row opens the
                    // log it currently shows.
                    holder.getConvertView().setOnClickListener(new BaseOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            Bundle bundle = new Bundle();
                            // The clicked log is passed whole, which requires DeliverBalanceLog to
                            // be Serializable for this bundle.
                            bundle.putSerializable(CashLogDetailsActivity.DATA_KEY, log);
                            ActivityUtils.startActivity(getActivity(),CashLogDetailsActivity.class,bundle);
                        }
                    });
                }
            };
            listview.setAdapter(adapter);
        } else {
            // Hands the adapter the list again and redraws it instead of creating a new adapter.
            adapter.setmDatas(logList);
            adapter.notifyDataSetChanged();
        }
        // Runs after every successful refresh or load and sets the visibility of all three views
        // itself.
        showEmpty(logList.isEmpty());
    }

    private void refresh() {
        // Reset before the call is built, so pull-down always asks for the first page however far
        // pull-up had paged.
        page = 1;
        Call<Result<List<DeliverBalanceLog>>> call = ApiClient.getApi().getDeliverBalanceLog(Deliver.currentDeliver().getId(), page, LIMIT);
        call.enqueue(new ApiCallback<Result<List<DeliverBalanceLog>>>() {

            @Override
            public void success(Call<Result<List<DeliverBalanceLog>>> call, Response<Result<List<DeliverBalanceLog>>> response, Result<List<DeliverBalanceLog>> result) {
                // Hidden before isSuccess is checked, so an API-level error also clears the
                // spinner.
                showProgress(false);
                List<DeliverBalanceLog> list = result.getBody();
                if (result.isSuccess()) {
                    // Cleared and refilled rather than reassigned, because the adapter holds this
                    // same list instance.
                    logList.clear();
                    logList.addAll(list);
                    setListView();
                    listview.onRefreshComplete();
                    // A short page means the log is exhausted, so pull-up is turned off. With LIMIT
                    // 20, a page of 13 rows disables it, while a full page of 20 keeps it on.
                    if (list.size() < LIMIT) {
                        listview.getLoadingLayoutProxy(false, true).setPullLabel("没有更多数据了~");
                        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
                        listview.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // On an API-level failure the old rows stay on screen and the mode is left
                    // unchanged.
                    SnackbarUtils.showError(listview, result.getMsg());
                    listview.onRefreshComplete();
                }
            }

            @Override
            public void error(Call<Result<List<DeliverBalanceLog>>> call, Response<Result<List<DeliverBalanceLog>>> response) {
                // HTTP-level error: the numeric status code is shown after the label.
                SnackbarUtils.showError(listview, "错误码：" + response.code());
                showProgress(false);
                listview.onRefreshComplete();
            }

            @Override
            public void failure(Call<Result<List<DeliverBalanceLog>>> call, Throwable t) {
                SnackbarUtils.showFailure(listview, t.getMessage());
                showProgress(false);
                listview.onRefreshComplete();
            }
        });
    }

    private void load() {
        Call<Result<List<DeliverBalanceLog>>> call = ApiClient.getApi().getDeliverBalanceLog(Deliver.currentDeliver().getId(), page, LIMIT);
        call.enqueue(new ApiCallback<Result<List<DeliverBalanceLog>>>() {

            @Override
            public void success(Call<Result<List<DeliverBalanceLog>>> call, Response<Result<List<DeliverBalanceLog>>> response, Result<List<DeliverBalanceLog>> result) {
                List<DeliverBalanceLog> list = result.getBody();
                if (result.isSuccess()) {
                    // Appends only, and earlier rows are never refetched, so page must match what
                    // has actually been loaded.
                    logList.addAll(list);
                    setListView();
                } else {
                    SnackbarUtils.showError(listview, result.getMsg());
                    // Undoes the increment from onPullUpToRefresh so the next pull-up retries the
                    // same page.
                    page--;
                }
                listview.onRefreshComplete();
                // Unlike refresh, only an empty page turns pull-up off. A page of 7 rows keeps
                // BOTH, and the next pull-up then asks for one more page, which comes back empty
                // and disables it.
                if (list.isEmpty()) {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("没有更多数据了~");
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listview.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
                    listview.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }

            @Override
            public void error(Call<Result<List<DeliverBalanceLog>>> call, Response<Result<List<DeliverBalanceLog>>> response) {
                SnackbarUtils.showError(listview, "错误码：" + response.code());
                page--;
                listview.onRefreshComplete();
            }

            @Override
            public void failure(Call<Result<List<DeliverBalanceLog>>> call, Throwable t) {
                SnackbarUtils.showFailure(listview, t.getMessage());
                page--;
                listview.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads from page 1, whatever page the list had reached.
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before load() so the request asks for the next page; a failed load steps it
        // back.
        page++;
        load();
    }

    /**
     * Whether the progress UI is shown instead of the list.
     */
    private boolean showProgress;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (showProgress != show) {
            // The guard makes repeated calls with the same value no-ops. The flag starts false, so
            // showProgress(false) before any showProgress(true) does nothing.
            showProgress = show;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                // The platform's short animation duration is used for both fades so they run
                // together.
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                // Visibility is set immediately and again in onAnimationEnd, so the view ends in
                // the requested state once the fade completes.
                listview.setVisibility(show ? View.GONE : View.VISIBLE);
                listview.animate().setDuration(shortAnimTime).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listview.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

                progress.setVisibility(show ? View.VISIBLE : View.GONE);
                progress.animate().setDuration(shortAnimTime).alpha(
                        show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progress.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            } else {
                // The ViewPropertyAnimator APIs are not available, so simply show
                // and hide the relevant UI components.
                progress.setVisibility(show ? View.VISIBLE : View.GONE);
                listview.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Sets visibility directly and leaves the showProgress flag untouched. An empty list hides
     * both the list and the spinner.
     */
    private void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            layoutEmpty.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }
}
