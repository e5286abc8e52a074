/*
 * Registration screen that collects a mobile number, a password typed twice and an SMS
 * verification code. getAuthCode checks the number, asks SMSSDK to send a code and starts a
 * 60-second countdown on the authorization-code button. A Handler drives that countdown through
 * the shared smsCodeTime field. register checks every field through isEmpty, hashes the password,
 * and posts the data through ApiClient. On success it stores the returned token and opens
 * LoginActivity with the mobile number. showProgress swaps the form for a spinner while the
 * request runs.
 */
package boom.android.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.base.BaseActivity;
import boom.android.model.Result;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DeviceUtils;
import boom.android.utils.DialogUtils;
import boom.android.utils.LogUtils;
import boom.android.utils.SnackbarUtils;
import boom.android.utils.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for handler: WHAT_REFRESH_TIME is one countdown tick, and any other code
     * resets the button.
     */
    private static final int WHAT_REFRESH_TIME = 5;
    private static final int WHAT_FINISH = 6;

    @Bind(R.id.login_progress)
    ProgressBar loginProgress;
    @Bind(R.id.account)
    AutoCompleteTextView account;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.affirm_password)
    EditText affirmPassword;
    @Bind(R.id.et_authCode)
    EditText etAuthCode;
    @Bind(R.id.tv_getAuthCode)
    TextView btnGetAuthCode;
    @Bind(R.id.btn_register)
    TextView btnRegister;
    @Bind(R.id.login_form)
    ScrollView loginForm;


    /**
     * Seconds left before another code can be requested; set back to 60 at each start and each
     * reset.
     */
    private int smsCodeTime = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView, because the bound views are looked up in the layout inflated
        // there.
        ButterKnife.bind(this);

        btnGetAuthCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        etAuthCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only an editor action whose id equals R.id.register submits the form; other
                // actions return false and keep their default handling.
                if (actionId == R.id.register) {
                    register();
                    return true;
                }
                return false;
            }
        });

        // register reads a device ID; if that read throws, registration still proceeds with an
        // empty device tag.
        permission(Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public void onRequestPermissionResultTrue(String... permissionArray) {

    }

    @Override
    public void onRequestPermissionResultFalse(String... permissionArray) {
        // On denial, warns with a single confirm button, since the cancel text is empty.
        DialogUtils.showWarning(getActivity(), "没有系统权限", "请点击对话框“允许”按钮，否则无法使用", "确定", "", new DialogUtils.DialogListener() {
            @Override
            public void onClickConfirm(SweetAlertDialog dialog) {
                // 确定 asks again; the back key or a touch outside just close the prompt.
                permission(Manifest.permission.READ_PHONE_STATE);
            }

            @Override
            public void onClickCancel(SweetAlertDialog dialog) {

            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Countdown trace: starting at 60, a tick shows "(60)", drops the count to 59 and posts the
     * next tick one second later. After "(0)" is shown, the count is no longer above zero, so
     * WHAT_FINISH re-enables the button, restores its label and resets the count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH_TIME) {
                btnGetAuthCode.setEnabled(false);
                btnGetAuthCode.setText("重新获取(" + smsCodeTime + ")");
                if (smsCodeTime > 0) {
                    smsCodeTime--;
                    handler.sendEmptyMessageDelayed(WHAT_REFRESH_TIME, 1000);
                } else {
                    handler.sendEmptyMessage(WHAT_FINISH);
                }
            } else {
                btnGetAuthCode.setEnabled(true);
                btnGetAuthCode.setText("获取验证码");
                smsCodeTime = 60;
                // Drops any tick still queued, e.g. when an SMS failure finishes the countdown
                // early; otherwise that tick would disable the button and restart the countdown
                // from 60.
                handler.removeMessages(WHAT_REFRESH_TIME);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 注册
     */
    private void register() {
        // isEmpty has already marked the first bad field and focused it.
        if (isEmpty()) {
            return;
        }
        showProgress(true);//显示加载框
        final String mobile = account.getText().toString();//手机号
        // isEmpty has confirmed this equals password, so either field gives the same value.
        String pwd = affirmPassword.getText().toString();//密码
        // Only the MD5 hash of the password is sent to the server.
        pwd = TextUtils.md5(pwd);
        String deviceTag = "";
        try {
            deviceTag = DeviceUtils.GetDeviceID(this);//设备标志
        } catch (Throwable e) {
        }
        String authCode = etAuthCode.getText().toString();//验证码
        // Runs asynchronously. Exactly one of success, error or failure hides the spinner again,
        // except on success, which leaves the screen instead.
        Call<Result<String>> call = ApiClient.getApi().register(mobile, pwd, authCode, deviceTag);
        call.enqueue(new ApiCallback<Result<String>>() {
            @Override
            public void success(Call<Result<String>> call, Response<Result<String>> response, Result<String> result) {
                if (result.isSuccess()) {//注册成功
                    // The returned data is used as the session token.
                    ApiClient.setToken(result.getData());//token
                    //把输入的手机号传回Login界面
                    Bundle bundle = new Bundle();
                    bundle.putString("data_key_mobile", mobile);
                    ActivityUtils.startActivity(getActivity(), LoginActivity.class, bundle);
                    ActivityUtils.finishActivity(RegisterActivity.this);
                } else {//注册失败
                    SnackbarUtils.showError(btnGetAuthCode, result.getMsg());
                    showProgress(false);
                    // Clears the code so a new one must be entered before retrying.
                    etAuthCode.setText("");
                }
            }

            @Override
            public void error(Call<Result<String>> call, Response<Result<String>> response) {
                // Shows the HTTP status code when the server answers with an error response.
                SnackbarUtils.showError(btnGetAuthCode, "错误码：" + response.code());
                showProgress(false);
            }

            @Override
            public void failure(Call<Result<String>> call, Throwable t) {
                SnackbarUtils.showError(btnGetAuthCode, "发生错误：" + t.getMessage());
                showProgress(false);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        //隐藏软键盘
        if (show) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any view's window token works here; the keyboard is hidden only when the spinner
            // appears.
            imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set before the fade and again when it ends, so each view ends in the
            // state that show requires.
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            // Mirror of the form: the spinner fades in while the form fades out, and the reverse.
            loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            loginProgress.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two views given this listener in onCreate can reach here.
        switch (view.getId()) {
            case R.id.tv_getAuthCode:
                getAuthCode();
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void getAuthCode() {
        // The code is requested only for a number that TextUtils.isMobile accepts.
        if (!TextUtils.isMobile(account.getText().toString())) {
            account.setError("请输入正确的手机号码");
            account.requestFocus();
        } else {
            // Disabled at once so that repeat taps can't send more requests before the countdown's
            // first tick.
            btnGetAuthCode.setEnabled(false);
            btnGetAuthCode.setText("正在发送验证码");
            final String mobile = account.getText().toString();

            EventHandler eventHandler = new EventHandler() {
                @Override
                public void afterEvent(int event, int result, Object data) {
                    LogUtils.e("data", data.toString());
                    if (result != SMSSDK.RESULT_COMPLETE) {
                        ((Throwable) data).printStackTrace();
                        handler.sendEmptyMessage(WHAT_FINISH);
                        SnackbarUtils.showError(btnGetAuthCode, "发送验证码失败，稍后重试");
                    }
                    SMSSDK.unregisterEventHandler(this);
                }
            };
            SMSSDK.registerEventHandler(eventHandler);
            // "86" is China's country calling code.
            SMSSDK.getVerificationCode("86", mobile);
            // Resets the count before the first tick, so the display always starts from 60.
            smsCodeTime = 60;
            handler.sendEmptyMessage(WHAT_REFRESH_TIME);
        }
    }

    /**
     * 是否有未填
     */
    private boolean isEmpty() {
        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time.
        if (TextUtils.isEmpty(account) || !TextUtils.isMobile(account.getText().toString())) {

            account.setError("请输入正确的手机号码");
            account.requestFocus();

        } else {
            if (TextUtils.isEmpty(password)) {
                password.setError("请输入密码");
                password.requestFocus();
            } else if (TextUtils.isEmpty(affirmPassword)) {
                affirmPassword.setError("请确认密码");
                affirmPassword.requestFocus();
            } else if (!password.getText().toString().equals(affirmPassword.getText().toString())) {
                affirmPassword.setError("两次密码不一致");
                affirmPassword.requestFocus();
            } else if (TextUtils.isEmpty(etAuthCode)) {
                etAuthCode.setError("请输入验证码");
                etAuthCode.requestFocus();
            } else {
                // Only reached when every check passes; every other path returns true.
                return false;
            }
        }
        return true;
    }

}
