/*
 * Manages the withdrawal accounts passed in through the intent, letting the user add, edit, delete
 * and choose the default account. All changes go through the one shared accountList: initData
 * fills it, onActivityResult inserts or updates entries, and the server replies in setDefault and
 * deleteAccount rewrite it. Each of these paths ends in setListView, which builds the adapter
 * once, refreshes it afterwards, and switches between the list and the empty view. A tap on an
 * account row is posted on EventBus as a CashAccountClickEvent and is not acted on in this class.
 */
package boom.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import boom.android.R;
import boom.android.adpter.CommonAdapter;
import boom.android.adpter.CommonViewHolder;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.application.AppConfig;
import boom.android.base.BaseActivity;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.event.CashAccountClickEvent;
import boom.android.model.DeliverWithdrawAccount;
import boom.android.model.Result;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.SnackbarUtils;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

@ContentViewId(R.layout.activity_cash_settings)
public class CashSettingsActivity extends BaseActivity {

    public static final String DATA_KEY = "CashSettingsActivity.DATA_KEY";

    @Bind(R.id.listview)
    ListView listView;
    @Bind(R.id.btn_add)
    Button btnAdd;
    @Bind(R.id.layout_empty)
    RelativeLayout layoutEmpty;

    /**
     * Never null after initData; the adapter is built on this list and is handed the same list
     * again on every refresh.
     */
    private List<DeliverWithdrawAccount> accountList;
    /**
     * Stays null until the first setListView call, and whether it exists decides between building
     * the adapter and refreshing it.
     */
    private CommonAdapter<DeliverWithdrawAccount> adapter;

    /**
     * Request codes that tell onActivityResult whether a result came from adding or from editing
     * an account.
     */
    public final static int REQUESTCODE_ADD = 1;
    public final static int REQUESTCODE_EDIT = 2;

    @Override
    protected void initData() {
        // When the extra is missing, an empty list takes its place, so the empty-state view is
        // shown and new accounts can still be added.
        accountList = (List<DeliverWithdrawAccount>) getIntent().getSerializableExtra(DATA_KEY);
        if (null == accountList) {
            accountList = new ArrayList<>();
        }
        setListView();
    }

    @SuppressWarnings("unchecked")
    private void setListView() {
        if (null == adapter) {
            adapter = new CommonAdapter<DeliverWithdrawAccount>(this, accountList, R.layout.item_cash_settings) {
                @Override
                public void convert(CommonViewHolder holder, final DeliverWithdrawAccount item) {
                    holder.setImageResource(R.id.iv_pay_type, R.mipmap.alipay_circle);
                    holder.setText(R.id.tv_account, item.getAlipay_account());
                    holder.setText(R.id.tv_name, item.getAccount_name());
                    CheckBox cbDefault = holder.getView(R.id.cb_default);
                    // A recycled row still holds the listener of the account it showed before
                    cbDefault.setOnCheckedChangeListener(null);
                    // The box is checked while no listener is attached, so rebinding a row cannot
                    // call setDefault by itself.
                    cbDefault.setChecked(item.isDefault());
                    // The default account cannot be unchecked by touch
                    cbDefault.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A non-default row returns false and lets the tap through, so
                            // checking its box fires the change listener below.
                            return item.isDefault();
                        }
                    });
                    // Both branches set the background and the marker, because a reused row view
                    // would otherwise keep the look of the account it showed before.
                    if (item.isDefault()) {
                        holder.getConvertView().setBackgroundResource(R.drawable.bg_dashed_blue_selector);
                        holder.getView(R.id.iv_default).setVisibility(View.VISIBLE);
                    } else {
                        holder.getConvertView().setBackgroundResource(R.drawable.bg_white_selector);
                        holder.getView(R.id.iv_default).setVisibility(View.GONE);
                    }
                    cbDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only checking leads to a request; other rows lose their check
                            // through the redraw in setDefault, never through this listener.
                            if (isChecked) {
                                setDefault(item);
                            }
                        }
                    });
                    // The edit icon and the edit text both open CashAddActivity with this account
                    // under REQUESTCODE_EDIT.
                    holder.setOnClickListener(R.id.iv_edit, new BaseOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(CashAddActivity.DATA_KEY, item);
                            ActivityUtils.startActivity(getActivity(), CashAddActivity.class, bundle, REQUESTCODE_EDIT);
                        }
                    });
                    holder.setOnClickListener(R.id.tv_edit, new BaseOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(CashAddActivity.DATA_KEY, item);
                            ActivityUtils.startActivity(getActivity(), CashAddActivity.class, bundle, REQUESTCODE_EDIT);
                        }
                    });
                    holder.setOnClickListener(R.id.tv_delete, new BaseOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            // Confirming hands this same dialog to deleteAccount, which turns it
                            // into a progress dialog; cancelling and dismissing need no action
                            // here.
                            DialogUtils.showWarning(getActivity(), item.getAccount_name(), item.getAlipay_account(), "删除", "取消",
                                    new DialogUtils.DialogListener() {
                                        @Override
                                        public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {
                                            deleteAccount(item, sweetAlertDialog);
                                        }

                                        @Override
                                        public void onClickCancel(SweetAlertDialog sweetAlertDialog) {

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                        }
                    });
                    holder.setOnClickListener(R.id.layout_account, new BaseOnClickListener() {
                        @Override
                        public void doClick(View v) {
                            // The activity travels with the event so that a subscriber can act on
                            // this screen.
                            EventBus.getDefault().post(new CashAccountClickEvent(item, getActivity()));
                        }
                    });
                }
            };
            listView.setAdapter(adapter);
        } else {
            adapter.setmDatas(accountList);
            adapter.notifyDataSetChanged();
        }
        showEmpty(accountList.isEmpty());
    }

    @Override
    protected void addViewListener() {
        btnAdd.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                // Adding starts CashAddActivity with no extras under REQUESTCODE_ADD.
                ActivityUtils.startActivity(getActivity(), CashAddActivity.class, new HashMap<String, Object>(), REQUESTCODE_ADD);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both codes, so data is only read when a
        // result was returned; a new account goes to index 0 and appears at the top.
        if (requestCode == REQUESTCODE_ADD && resultCode == RESULT_OK) {
            DeliverWithdrawAccount account = (DeliverWithdrawAccount) data.getSerializableExtra(CashAddActivity.DATA_KEY);
            accountList.add(0, account);
            setListView();
        } else if (requestCode == REQUESTCODE_EDIT && resultCode == RESULT_OK) {
            DeliverWithdrawAccount account = (DeliverWithdrawAccount) data.getSerializableExtra(CashAddActivity.DATA_KEY);
            // The edited values are copied into the existing list element with the same id instead
            // of replacing it; if no id matches, the list stays unchanged.
            for (DeliverWithdrawAccount withdrawAccount : accountList) {
                if (withdrawAccount.getId() == account.getId()) {
                    withdrawAccount.setAccount_name(account.getAccount_name());
                    withdrawAccount.setAlipay_account(account.getAlipay_account());
                    withdrawAccount.setDeliver_name(account.getDeliver_name());
                    withdrawAccount.setFk_deliver_id(account.getFk_deliver_id());
                    withdrawAccount.setIs_default(account.getIs_default());
                }
            }
            setListView();
        }
    }

    /**
     * Shows a progress dialog and sends the whole account as JSON. On success, exactly the account
     * with the matching id becomes default and every other one is cleared; for example, with ids 3
     * (default) and 7, choosing 7 sets 7 to 1 and 3 to 0. Every outcome redraws the list, so on
     * refusal or failure the box the user ticked goes back to the stored, unchanged state.
     */
    private void setDefault(final DeliverWithdrawAccount account) {
        final SweetAlertDialog dialog = DialogUtils.showProgress(getActivity(), "正在设置");
        Call<Result> call = ApiClient.getApi().setDefaultCashAccount(AppConfig.getGson().toJson(account));
        call.enqueue(new ApiCallback<Result>() {
            @Override
            public void success(Call<Result> call, Response<Result> response, Result result) {
                if (result.isSuccess()) {
                    dialog.dismiss();
                    for (DeliverWithdrawAccount withdrawAccount : accountList) {
                        if (withdrawAccount.getId() == account.getId()) {
                            withdrawAccount.setIs_default(1);
                        } else {
                            withdrawAccount.setIs_default(0);
                        }
                    }
                    SnackbarUtils.showSuccess(listView, "设置成功");
                } else {
                    // The dialog stays open and shows the API error instead of being dismissed.
                    DialogUtils.changeToApiError(dialog, result);
                }
                setListView();
            }

            @Override
            public void error(Call<Result> call, Response<Result> response) {
                DialogUtils.changeToError(dialog, response);
                setListView();
            }

            @Override
            public void failure(Call<Result> call, Throwable t) {
                DialogUtils.changeToFailure(dialog, t);
                setListView();
            }
        });
    }

    /**
     * Reuses the delete confirmation dialog as the progress view, and its cancel button cancels
     * the pending request. On success the server's list of remaining accounts replaces the local
     * one. On an API error, an HTTP error or a failure, the dialog shows the problem and its
     * confirm button is relabelled 重试.
     */
    private void deleteAccount(DeliverWithdrawAccount account, final SweetAlertDialog dialog) {
        dialog.setTitleText("正在删除");
        dialog.setContentText("");
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        final Call<Result<List<DeliverWithdrawAccount>>> call = ApiClient.getApi().deleteCashAccount(account.getId());
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                call.cancel();
            }
        });
        call.enqueue(new ApiCallback<Result<List<DeliverWithdrawAccount>>>() {
            @Override
            public void success(Call<Result<List<DeliverWithdrawAccount>>> call, Response<Result<List<DeliverWithdrawAccount>>> response, Result<List<DeliverWithdrawAccount>> result) {
                if (result.isSuccess()) {
                    // clear and addAll refill the list in place, so the adapter, which holds this
                    // same list object, sees the new contents.
                    accountList.clear();
                    accountList.addAll(result.getBody());
                    setListView();
                    // The dialog is dismissed only after the list has been redrawn; on every other
                    // path it stays open with the error shown.
                    dialog.dismiss();
                } else {
                    DialogUtils.changeToApiError(dialog, result);
                    dialog.setConfirmText("重试");
                }
            }

            @Override
            public void error(Call<Result<List<DeliverWithdrawAccount>>> call, Response<Result<List<DeliverWithdrawAccount>>> response) {
                DialogUtils.changeToError(dialog, response);
                dialog.setConfirmText("重试");
            }

            @Override
            public void failure(Call<Result<List<DeliverWithdrawAccount>>> call, Throwable t) {
                DialogUtils.changeToFailure(dialog, t);
                dialog.setConfirmText("重试");
            }
        });
    }

    /**
     * Exactly one of the empty layout and the list is visible at any time.
     */
    private void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            layoutEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

}
