/*
 * Form for adding a withdrawal account, or for editing one passed in by intent, with the account
 * name and the Alipay account as its two inputs. initView reads the intent extras and pre-fills
 * the fields. A shared text watcher keeps submit enabled only while both fields have text. submit
 * sends an add request or an update request, depending on whether an account arrived. On success
 * the account is returned to the caller under DATA_KEY with RESULT_OK and the screen finishes;
 * when the isStartSettingsActivity flag is set, an add also opens CashSettingsActivity.
 */
package boom.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.application.AppConfig;
import boom.android.base.BaseActivity;
import boom.android.base.BaseOnClickListener;
import boom.android.custom.ContentViewId;
import boom.android.model.Deliver;
import boom.android.model.DeliverWithdrawAccount;
import boom.android.model.Result;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.TextUtils;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

@ContentViewId(R.layout.activity_cash_add)
public class CashAddActivity extends BaseActivity {

    /**
     * Extra key used both for the account handed in for editing and for the account returned in
     * the result intent.
     */
    public final static String DATA_KEY = "CashAddActivity.DATA_KEY";

    /**
     * Read from the intent; CashActivity passes true when the deliver had no withdrawal accounts.
     */
    private boolean isStartSettingsActivity;

    /**
     * Non-null means edit mode; null means submit creates a new account.
     */
    private DeliverWithdrawAccount account;

    @Bind(R.id.et_name)
    EditText etName;

    @Bind(R.id.et_alipay_account)
    EditText etAlipayAccount;

    @Bind(R.id.btn_submit)
    Button btnSubmit;

    @Override
    protected void initView(int initType) {
        isStartSettingsActivity = getIntent().getBooleanExtra("isStartSettingsActivity", false);
        // A missing extra leaves this null, as when CashActivity opens the screen with only the
        // flag.
        account = (DeliverWithdrawAccount) getIntent().getSerializableExtra(DATA_KEY);
        if (account != null) {
            etName.setText(account.getAccount_name());
            etAlipayAccount.setText(account.getAlipay_account());
            // Puts the cursor after the pre-filled name; a four-character name gives position 4.
            etName.setSelection(account.getAccount_name().length());
        }
        // Sets the starting state, so pre-filled text in edit mode enables the button and an empty
        // form keeps it disabled.
        btnSubmit.setEnabled(!isEmpty());
    }

    @Override
    protected void addViewListener() {
        // One watcher serves both fields and rechecks both after any edit, so clearing either
        // field disables submit.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnSubmit.setEnabled(!isEmpty());
            }

        };
        etName.addTextChangedListener(textWatcher);
        etAlipayAccount.addTextChangedListener(textWatcher);

        btnSubmit.setOnClickListener(new BaseOnClickListener() {

            @Override
            public void doClick(View view) {
                submit();
            }

        });
    }

    private void submit() {
        // One progress dialog serves both branches and is switched by DialogUtils to show any
        // error.
        final SweetAlertDialog dialog = DialogUtils.showProgress(getActivity(), "正在加载");
        if (account == null) {
            // A new account is created as non-default (is_default 0) and tied to the current
            // deliver's id and real name.
            // The field stays null after a failed add, so 提交 adds again.
            DeliverWithdrawAccount newAccount = new DeliverWithdrawAccount();
            newAccount.setIs_default(0);
            newAccount.setFk_deliver_id(Deliver.currentDeliver().getId());
            newAccount.setAccount_name(etName.getText().toString());
            newAccount.setAlipay_account(etAlipayAccount.getText().toString());
            newAccount.setDeliver_name(Deliver.currentDeliver().getReal_name());
            Log.e("Json", AppConfig.getGson().toJson(newAccount));
            Call<Result<DeliverWithdrawAccount>> call = ApiClient.getApi().addCashAccount(AppConfig.getGson().toJson(newAccount));
            call.enqueue(new ApiCallback<Result<DeliverWithdrawAccount>>() {

                @Override
                public void success(Call<Result<DeliverWithdrawAccount>> call, Response<Result<DeliverWithdrawAccount>> response, Result<DeliverWithdrawAccount> result) {
                    if (result.isSuccess()) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // The caller receives the account from the response body, not newAccount,
                        // so it gets the server's copy.
                        intent.putExtra(DATA_KEY, result.getBody());
                        setResult(RESULT_OK, intent);
                        if(isStartSettingsActivity){
                            // Wraps the new account in a one-element list, the same list-shaped
                            // extra that CashActivity sends to CashSettingsActivity.
                            ArrayList<DeliverWithdrawAccount> list = new ArrayList<>();
                            list.add(result.getBody());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(CashSettingsActivity.DATA_KEY, list);
                            ActivityUtils.startActivity(getActivity(), CashSettingsActivity.class, bundle);
                        }
                        // This screen closes whether or not the settings screen was started above.
                        finish();
                    } else {
                        DialogUtils.changeToApiError(dialog, result);
                    }
                }

                @Override
                public void error(Call<Result<DeliverWithdrawAccount>> call, Response<Result<DeliverWithdrawAccount>> response) {
                    DialogUtils.changeToError(dialog, response);
                }

                @Override
                public void failure(Call<Result<DeliverWithdrawAccount>> call, Throwable t) {
                    DialogUtils.changeToFailure(dialog, t);
                }
            });
        } else {
            // Edits are written into the passed-in account before the request, so after a failed
            // update the object already holds the new values and a retry sends them again.
            account.setAccount_name(etName.getText().toString());
            account.setAlipay_account(etAlipayAccount.getText().toString());
            Call<Result> call = ApiClient.getApi().updateCashAccount(AppConfig.getGson().toJson(account));
            call.enqueue(new ApiCallback<Result>() {

                @Override
                public void success(Call<Result> call, Response<Result> response, Result result) {
                    if (result.isSuccess()) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // Returns the locally edited account; this call's untyped Result gives no
                        // account body to use.
                        intent.putExtra(DATA_KEY, account);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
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
    }

    private boolean isEmpty() {
        // True when either field is empty according to TextUtils.isEmpty, so both fields need text
        // before submit is enabled.
        return TextUtils.isEmpty(etAlipayAccount) || TextUtils.isEmpty(etName);
    }

}
