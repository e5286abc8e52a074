/*
 * Withdrawal screen that takes an amount and submits it for the selected withdrawal account.
 * initData reads the account list from the intent, picks its default account and registers on
 * EventBus, then initView shows the account and clears the amount. Each edit rechecks the amount
 * against the current balance through isEmpty, which also redraws the hint line. A successful
 * submission saves the returned deliverer and resets the form. A CashAccountClickEvent swaps the
 * account and closes the activity that sent it.
 */
package boom.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.application.AppConfig;
import boom.android.base.BaseActivity;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.custom.LinkTouchMovementMethod;
import boom.android.custom.TouchableSpan;
import boom.android.event.CashAccountClickEvent;
import boom.android.model.Deliver;
import boom.android.model.DeliverWithdraw;
import boom.android.model.DeliverWithdrawAccount;
import boom.android.model.Result;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DateUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.LogUtils;
import boom.android.utils.RealmUtils;
import boom.android.utils.SnackbarUtils;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 提现
 */
@ContentViewId(R.layout.activity_cash_extract)
public class CashExtractActivity extends BaseActivity {

    /**
     * Intent extra key for the serialized ArrayList of withdrawal accounts read in initData.
     */
    public static final String DATA_KEY = "CashExtractActivity.DATA_KEY";

    @Bind(R.id.tv_alipayAccount)
    TextView tvAlipayAccount;
    @Bind(R.id.et_extract_amount)
    EditText etExtractAmount;
    @Bind(R.id.tv_all_extract)
    TextView tvAllExtract;
    @Bind(R.id.btn_extract)
    Button btnExtract;
    @Bind(R.id.tv_accountName)
    TextView tvAccountName;

    private DeliverWithdrawAccount account;
    private ArrayList<DeliverWithdrawAccount> accountList;

    @Override
    protected void initView(int initType) {
        // With -1 nothing is set up. Any other value dereferences account, so those calls must
        // come after initData has set it.
        if (initType == -1) {
            return;
        }
        setTvAllExtract(false);

        tvAlipayAccount.setText(account.getAlipay_account());
        tvAccountName.setText(account.getAccount_name());
        etExtractAmount.setText("");
        // Empty text fails to parse, so isEmpty returns true and the button starts disabled.
        btnExtract.setEnabled(!isEmpty());
    }

    private void setTvAllExtract(boolean isOverBalance) {
        if (isOverBalance) {
            SpannableStringBuilder ssb = new SpannableStringBuilder("输入金额超过账户余额");
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redFont)), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAllExtract.setText(ssb);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder("您当前账户余额为");
            // The balance is read from Deliver.currentDeliver() when the text is built, so it
            // reflects the balance at the last initView or edit.
            ssb.append(String.valueOf(Deliver.currentDeliver().getBalance_amount())).append("元，全部取现");
            TouchableSpan span = new TouchableSpan(Color.parseColor("#00ABED"), Color.parseColor("#00ABED"), Color.parseColor("#C9C9C9")) {
                @Override
                public void onClick(View widget) {
                    // Fill-all is refused when the balance is zero or less. Otherwise the full
                    // balance is entered and selected, and the text watcher then reruns isEmpty.
                    if (Deliver.currentDeliver().getBalance_amount() > 0) {
                        etExtractAmount.setText(String.valueOf(Deliver.currentDeliver().getBalance_amount()));
                        etExtractAmount.selectAll();
                    } else {
                        SnackbarUtils.show(tvAllExtract, "余额不足");
                    }
                }
            };
            // Only the last four characters, the phrase appended above, are clickable.
            // LinkTouchMovementMethod is what routes touches to the span.
            ssb.setSpan(span, ssb.length() - 4, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAllExtract.setText(ssb);
            tvAllExtract.setMovementMethod(new LinkTouchMovementMethod());
        }
    }

    @Override
    protected void addViewListener() {
        tvAlipayAccount.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the whole account list to the settings screen. A chosen account comes
                // back here through CashAccountClickEvent.
                bundle.putSerializable(CashSettingsActivity.DATA_KEY, accountList);
                ActivityUtils.startActivity(getActivity(), CashSettingsActivity.class, bundle);
            }
        });

        etExtractAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecked on every edit. isEmpty also redraws the hint line as a side effect.
                btnExtract.setEnabled(!isEmpty());
            }
        });
        btnExtract.setOnClickListener(new BaseOnClickListener() {
            @Override
            public void doClick(View v) {
                extract();
            }
        });
    }

    private void extract() {
        double minExtract = 100;
        // Enabling the button already requires a parseable amount no greater than the balance.
        // This adds a minimum of 100: with a balance of 250, entering 80 stops here and 120 is
        // submitted.
        if (Double.parseDouble(etExtractAmount.getText().toString()) < minExtract) {
            SnackbarUtils.showSuccess(etExtractAmount, "取现金额须大于等于100元");
            etExtractAmount.selectAll();
            etExtractAmount.requestFocus();
            return;
        }
        final SweetAlertDialog dialog = DialogUtils.showProgress(this, "正在提交");
        DeliverWithdraw withdraw = new DeliverWithdraw();
        withdraw.setFk_deliver_id(Deliver.currentDeliver().getId());
        withdraw.setDeliver_name(Deliver.currentDeliver().getReal_name());
        // New withdrawal requests are sent with state 0.
        withdraw.setState(0);
        withdraw.setWithdraw_amount(Double.parseDouble(etExtractAmount.getText().toString()));
        withdraw.setAccount_name(account.getAccount_name());
        withdraw.setFk_withdraw_account_id(account.getId());
        withdraw.setAlipay_account(account.getAlipay_account());

        // created_at and updated_at share one local timestamp string.
        String date = DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        withdraw.setCreated_at(date);
        withdraw.setUpdated_at(date);
        LogUtils.e("json", AppConfig.getGson().toJson(withdraw));
        Call<Result<Deliver>> call = ApiClient.getApi().cashExtract(AppConfig.getGson().toJson(withdraw));
        call.enqueue(new ApiCallback<Result<Deliver>>() {
            @Override
            public void success(Call<Result<Deliver>> call, Response<Result<Deliver>> response, Result<Deliver> result) {
                if (result.isSuccess()) {
                    // Stores the deliverer returned by the server before initView(0) clears the
                    // amount and redraws the hint line.
                    RealmUtils.save(result.getBody(), true);
                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText("");
                    dialog.setContentText("取现成功");
                    initView(0);
                } else {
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

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so account events arrive only while this
        // activity exists.
        EventBus.getDefault().register(this);
        accountList = (ArrayList<DeliverWithdrawAccount>) getIntent().getSerializableExtra(DATA_KEY);
        account = DeliverWithdrawAccount.getDefault(accountList);
        initView(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean isEmpty() {
        try {
            // With a balance of 250: 300 is over balance, shows the red warning and returns true;
            // 120 returns false; -5 returns true. Text that fails to parse, including empty text,
            // reaches the catch and returns true.
            boolean isOverBalance =
                    Double.parseDouble(etExtractAmount.getText().toString()) > Deliver.currentDeliver().getBalance_amount();
            setTvAllExtract(isOverBalance);
            // True means the amount is unusable, and both callers turn that into a disabled
            // button.
            return isOverBalance || Double.parseDouble(etExtractAmount.getText().toString()) < 0;
        } catch (Throwable e) {
            setTvAllExtract(false);
            return true;
        }
    }

    @Subscribe
    public void onEvent(CashAccountClickEvent event) {
        // Copies the edited fields into the entry with the same id, so the list passed to the
        // settings screen later shows the change.
        for (DeliverWithdrawAccount withdrawAccount : accountList) {
            if (withdrawAccount.getId() == event.getAccount().getId()) {
                withdrawAccount.setDeliver_name(event.getAccount().getDeliver_name());
                withdrawAccount.setIs_default(event.getAccount().getIs_default());
                withdrawAccount.setAlipay_account(event.getAccount().getAlipay_account());
                withdrawAccount.setAccount_name(event.getAccount().getAccount_name());
                withdrawAccount.setFk_deliver_id(event.getAccount().getFk_deliver_id());
                break;
            }
        }

        // The event's own object becomes the active account, not the list entry that was just
        // updated.
        account = event.getAccount();
        initView(0);
        // Closes the screen that raised the event, returning the user here.
        event.getActivity().finish();
    }
}
