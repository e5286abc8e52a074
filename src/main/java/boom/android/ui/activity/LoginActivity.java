/*
 * Optional extras prefill the mobile number and show a tip, and the form is checked field by
 * field. The login reply then leads either to an error dialog or to MainActivity. On success the
 * returned rider is stored with RealmUtils and the mobile and hashed password go into preferences
 * before this screen closes.
 */
package boom.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.base.BaseActivity;
import boom.android.custom.ContentViewId;
import boom.android.model.Deliver;
import boom.android.model.Result;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.PreferenceUtils;
import boom.android.utils.RealmUtils;
import boom.android.utils.TextUtils;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Login with mobile and password. The password is sent and saved as its md5, the form
 * GuideActivity replays on the next start.
 */
@ContentViewId(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @Bind(R.id.account)
    AutoCompleteTextView account;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.tv_register)
    TextView tvRegister;
    @Bind(R.id.tv_forget_password)
    TextView tvForgetPassword;

    @Override
    protected void initView(int initType) {
        setTitle("登录");
        // Both extras are optional; when missing or empty the account stays blank and the tip
        // keeps its layout visibility.
        String mobile = getIntent().getStringExtra("data_key_mobile");
        if (!TextUtils.isEmpty(mobile)) {
            account.setText(mobile);
        }
        String tip = getIntent().getStringExtra("data_key_tip");
        if (!TextUtils.isEmpty(tip)) {
            tvTip.setText(tip);
            tvTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void addViewListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(getActivity(), RegisterActivity.class);
            }
        });
        // No mobile extra opens AlertPasswordActivity in its "忘记密码" mode.
        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(getActivity(), AlertPasswordActivity.class);
            }
        });
    }

    /**
     * Fields are checked in order, so with both empty only the account shows an error and takes
     * focus.
     */
    private void login() {
        if (TextUtils.isEmpty(account)) {
            account.setError("请输入手机号码");
            account.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            password.setError("请输入密码");
            password.requestFocus();
            return;
        }
        final String mobile = account.getText().toString();
        // The hash is taken once and reused for the request and for the saved preference, so the
        // stored value is the one the server accepted.
        final String pwd = TextUtils.md5(password.getText().toString());
        final SweetAlertDialog dialog = DialogUtils.showProgress(getActivity(), "正在登录");
        Call<Result<Deliver>> call = ApiClient.getApi().login(mobile, pwd);
        call.enqueue(new ApiCallback<Result<Deliver>>() {
            @Override
            public void success(Call<Result<Deliver>> call, Response<Result<Deliver>> response, Result<Deliver> result) {
                if (result.isSuccess()) {
                    // A successful call can still return an account in Deliver.STATE_ERROR; then
                    // the dialog shows the account error, nothing is saved and the login screen
                    // stays.
                    if (result.getBody().getState() == Deliver.STATE_ERROR) {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("").setContentText("您的账号状态异常，请联系管理员");
                    } else {
                        RealmUtils.save(result.getBody(), true);
                        // Credentials are stored under user_account and user_password only after
                        // the state check passed.
                        PreferenceUtils.putString("user_account", mobile);
                        PreferenceUtils.putString("user_password", pwd);
                        // The dialog is dismissed before MainActivity starts and this screen is
                        // closed.
                        dialog.dismiss();
                        ActivityUtils.startActivity(getActivity(), MainActivity.class);
                        ActivityUtils.finishActivity(LoginActivity.this);
                    }
                } else {
                    // On an API-level failure the progress dialog becomes the message carried by
                    // result, and the form stays for another try.
                    DialogUtils.changeToApiError(dialog, result);
                }
            }

            @Override
            public void error(Call<Result<Deliver>> call, Response<Result<Deliver>> response) {
                // Other outcomes also reuse the progress dialog through DialogUtils instead of
                // opening a new one.
                DialogUtils.changeToError(dialog, response);
            }

            @Override
            public void failure(Call<Result<Deliver>> call, Throwable t) {
                DialogUtils.changeToFailure(dialog, t);
            }
        });
    }
}
