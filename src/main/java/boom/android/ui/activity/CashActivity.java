/*
 * Cash screen for a delivery person: it shows the held balance and leads to withdrawal, cash
 * history and withdrawal-account settings. initData refetches the current deliver by mobile
 * number, saves it through RealmUtils and calls initView(5) to show the fresh balance, while
 * onResume shows whatever Deliver.currentDeliver() holds at that moment. The withdraw and settings
 * rows both fetch the deliver's withdrawal accounts first. They either forward the list to the
 * next screen or, when it is empty, turn the progress dialog into a prompt that opens
 * CashAddActivity. Each request owns one progress dialog, which DialogUtils also switches to show
 * API errors, HTTP errors or failures.
 */
package boom.android.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.base.BaseActivity;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.model.Deliver;
import boom.android.model.DeliverWithdrawAccount;
import boom.android.model.Result;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.RealmUtils;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 配送员现金管理界面
 */
@ContentViewId(R.layout.activity_cash)
public class CashActivity extends BaseActivity {

    /**
     * Balance label, shown as ¥ followed by the held balance amount.
     */
    @Bind(R.id.tv_amount)
    TextView tvAmount;

    /**
     * Withdraw row; it is enabled only while the held balance is above zero.
     */
    @Bind(R.id.rl_cash_extract)
    RelativeLayout rlCashExtract;

    @Bind(R.id.rl_cash_details)
    RelativeLayout rlCashDetails;

    @Bind(R.id.rl_cash_settings)
    RelativeLayout rlCashSettings;

    @Override
    protected void initData() {
        final SweetAlertDialog dialog = DialogUtils.showProgress(this, "正在加载账号信息");
        Call<Result<Deliver>> call = ApiClient.getApi().getDeliverByMobile(Deliver.currentDeliver().getMobile());
        // Until the load succeeds, any dismissal of this dialog finishes the activity, including
        // closing it after it has switched to an error.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        call.enqueue(new ApiCallback<Result<Deliver>>() {

            @Override
            public void success(Call<Result<Deliver>> call, Response<Result<Deliver>> response, Result<Deliver> result) {
                if (result.isSuccess()) {
                    // The finishing listener is removed before dismissing; otherwise the
                    // successful load would close the screen as well.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                    // Stores the fetched deliver before initView reads the balance through
                    // Deliver.currentDeliver().
                    RealmUtils.save(result.getBody(), true);
                    initView(5);
                } else {
                    // The finishing listener is still attached here, so closing the error that
                    // DialogUtils shows in this dialog leaves the screen.
                    DialogUtils.changeToApiError(dialog, result);
                }
            }

            @Override
            public void error(Call<Result<Deliver>> call, Response<Result<Deliver>> response) {
                DialogUtils.changeToError(dialog, response);
            }

            @Override
            public void failure(Call<Result<Deliver>> call, Throwable t) {
                DialogUtils.changeToFailure(dialog, t);
            }
        });
    }

    /**
     * Only initType 5, passed after a successful load, updates the label and withdraw row; any
     * other value, such as the 0 from onRestart, does nothing.
     */
    @Override
    protected void initView(int initType) {
        if (initType == 5) {
            tvAmount.setText("¥" + Deliver.currentDeliver().getBalance_amount());
            // A balance of 0 or below disables withdrawal; a balance of 0 gives setEnabled(false).
            rlCashExtract.setEnabled(Deliver.currentDeliver().getBalance_amount() > 0);
        }
    }

    /**
     * Refreshes the enabled state and the label from Deliver.currentDeliver() every time the
     * screen resumes, for example on returning from the withdrawal screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        rlCashExtract.setEnabled(Deliver.currentDeliver().getBalance_amount() > 0);
        tvAmount.setText("¥" + Deliver.currentDeliver().getBalance_amount());
    }

    @Override
    protected void addViewListener() {
        // Loads the deliver's withdrawal accounts before withdrawing: an empty list turns the
        // progress dialog into a prompt to add one, and any other list goes to
        // CashExtractActivity.
        rlCashExtract.setOnClickListener(new BaseOnClickListener() {

            @Override
            public void doClick(View view) {
                final SweetAlertDialog dialog = DialogUtils.showProgress(getActivity(), "加载取现账号");
                dialog.show();
                Call<Result<ArrayList<DeliverWithdrawAccount>>> call = ApiClient.getApi().getExtractCashAccountList(Deliver.currentDeliver().getId());
                call.enqueue(new ApiCallback<Result<ArrayList<DeliverWithdrawAccount>>>() {

                    @Override
                    public void success(Call<Result<ArrayList<DeliverWithdrawAccount>>> call, Response<Result<ArrayList<DeliverWithdrawAccount>>> response, Result<ArrayList<DeliverWithdrawAccount>> result) {
                        if (result.isSuccess()) {
                            ArrayList<DeliverWithdrawAccount> list = result.getBody();
                            // Created before the branch and declared final so the confirm listener
                            // below can fill and send it later.
                            final Bundle bundle = new Bundle();
                            if (list.isEmpty()) {
                                // Reuses the progress dialog as a normal two-button prompt instead
                                // of opening a second dialog.
                                dialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
                                dialog.setTitleText("取现账号设置");
                                dialog.setContentText("您尚未设置取现账号");
                                dialog.setConfirmText("现在设置").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // With this flag CashAddActivity opens
                                        // CashSettingsActivity after a successful add, so choosing
                                        // 现在设置 from the withdraw row ends on the settings screen,
                                        // not on withdrawal.
                                        bundle.putBoolean("isStartSettingsActivity", true);
                                        ActivityUtils.startActivity(getActivity(), CashAddActivity.class, bundle);
                                    }
                                });
                                dialog.setCancelText("暂不设置").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Declining only closes the prompt; this dialog has no
                                        // dismiss listener, so the cash screen stays open.
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                            } else {
                                dialog.dismiss();
                                // The whole account list is passed under
                                // CashExtractActivity.DATA_KEY.
                                bundle.putSerializable(CashExtractActivity.DATA_KEY, list);
                                ActivityUtils.startActivity(getActivity(), CashExtractActivity.class, bundle);
                            }
                        } else {
                            DialogUtils.changeToApiError(dialog, result);
                        }
                    }

                    @Override
                    public void error(Call<Result<ArrayList<DeliverWithdrawAccount>>> call, Response<Result<ArrayList<DeliverWithdrawAccount>>> response) {
                        DialogUtils.changeToError(dialog, response);
                    }

                    @Override
                    public void failure(Call<Result<ArrayList<DeliverWithdrawAccount>>> call, Throwable t) {
                        DialogUtils.changeToFailure(dialog, t);
                    }
                });
            }

        });

        // Cash history needs no preload and opens directly.
        rlCashDetails.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View view) {
                ActivityUtils.startActivity(getActivity(), CashDetailsActivity.class);
            }
        });

        // Same account preload as the withdraw row, but a non-empty list opens
        // CashSettingsActivity, and the dialog is dismissed after the start call rather than
        // before it.
        rlCashSettings.setOnClickListener(new BaseOnClickListener() {

            @Override
            public void doClick(View view) {
                final SweetAlertDialog dialog = DialogUtils.showProgress(getActivity(), "加载取现账号");
                dialog.show();
                Call<Result<ArrayList<DeliverWithdrawAccount>>> call = ApiClient.getApi().getExtractCashAccountList(Deliver.currentDeliver().getId());
                call.enqueue(new ApiCallback<Result<ArrayList<DeliverWithdrawAccount>>>() {

                    @Override
                    public void success(Call<Result<ArrayList<DeliverWithdrawAccount>>> call, Response<Result<ArrayList<DeliverWithdrawAccount>>> response, Result<ArrayList<DeliverWithdrawAccount>> result) {
                        if (result.isSuccess()) {
                            ArrayList<DeliverWithdrawAccount> list = result.getBody();
                            final Bundle bundle = new Bundle();
                            if (list.isEmpty()) {
                                dialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
                                dialog.setTitleText("取现账号设置");
                                dialog.setContentText("您尚未设置取现账号");
                                dialog.setConfirmText("现在设置").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Same flag as in the withdraw row, so adding a first
                                        // account from here also continues to
                                        // CashSettingsActivity.
                                        bundle.putBoolean("isStartSettingsActivity", true);
                                        ActivityUtils.startActivity(getActivity(), CashAddActivity.class, bundle);
                                    }
                                });
                                dialog.setCancelText("暂不设置").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                            } else {
                                bundle.putSerializable(CashSettingsActivity.DATA_KEY, list);
                                ActivityUtils.startActivity(getActivity(), CashSettingsActivity.class, bundle);
                                dialog.dismiss();
                            }
                        } else {
                            DialogUtils.changeToApiError(dialog, result);
                        }
                    }

                    @Override
                    public void error(Call<Result<ArrayList<DeliverWithdrawAccount>>> call, Response<Result<ArrayList<DeliverWithdrawAccount>>> response) {
                        DialogUtils.changeToError(dialog, response);
                    }

                    @Override
                    public void failure(Call<Result<ArrayList<DeliverWithdrawAccount>>> call, Throwable t) {
                        DialogUtils.changeToFailure(dialog, t);
                    }
                });
            }

        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Passing 0 matches no branch in initView; the balance is refreshed by onResume, which
        // Android calls after onRestart.
        initView(0);
    }

}
