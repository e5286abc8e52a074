/*
 * Password change and password reset screen. The user enters a mobile number, a new password twice
 * and an SMS code. getAuthCode validates the number, asks SMSSDK to send a code and starts a
 * 60-second countdown that the handler drives. alert runs the isEmpty checks and sends the mobile
 * number, the hashed confirmation password, the code and the device ID to the changePassword API.
 * On success it posts a ChangePasswordEvent that carries this activity. The DATA_KEY intent extra
 * decides whether the number field is editable (forgot-password mode) or fixed (change-password
 * mode).
 */
package boom.android.ui.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.base.BaseActivity;
import boom.android.event.ChangePasswordEvent;
import boom.android.model.Result;
import boom.android.utils.DeviceUtils;
import boom.android.utils.LogUtils;
import boom.android.utils.SnackbarUtils;
import boom.android.utils.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AlertPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the mobile number; when present, the screen locks the account field to
     * that number.
     */
    public static final String DATA_KEY = "AlertPasswordActivity";
    /**
     * Handler message codes: a countdown tick, and the reset that re-enables the code button.
     */
    private static final int WHAT_REFRESH_TIME = 0x05;
    private static final int WHAT_FINISH = 0x06;
    // UI references.
    @Bind(R.id.btn_alert)
    Button btnAlert;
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
    @Bind(R.id.login_form)
    ScrollView loginForm;

    /**
     * Seconds left before another code may be requested; reset to 60 when a new request starts and
     * when the countdown finishes.
     */
    private int smsCodeTime = 60;

    /**
     * Each WHAT_REFRESH_TIME message shows the current count, then decrements it and reposts
     * itself one second later. At 0 it sends WHAT_FINISH instead. Starting from 60, the label
     * shows 60 down to 0, which is 61 ticks, before the button is enabled again.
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
                // WHAT_FINISH can also arrive from a failed SMS request while a delayed tick is
                // still queued; removing it stops the countdown from resuming after the reset.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_password);
        // Must come after setContentView, because the binder looks up the views in the inflated
        // layout.
        ButterKnife.bind(this);
        btnGetAuthCode.setOnClickListener(this);
        btnAlert.setOnClickListener(this);
        etAuthCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an editor action whose id equals R.id.register submits the form; returning
                // false for other actions leaves them to the default handling.
                if (actionId == R.id.register) {
                    alert();
                    return true;
                }
                return false;
            }
        });
        // A missing or empty extra means forgot-password mode with an editable number; otherwise
        // the given number is shown and cannot be edited.
        String mobile = getIntent().getStringExtra(DATA_KEY);
        if (TextUtils.isEmpty(mobile)) {
            account.setEnabled(true);
            setTitle("忘记密码");
        } else {
            account.setText(mobile);
            account.setEnabled(false);
            setTitle("修改密码");
        }
    }

    /**
     * 修改密码
     */
    private void alert() {
        // isEmpty returns true when any check fails, so the request is sent only when every field
        // passes.
        if (!isEmpty()) {

            showProgress(true);
            String mobile = account.getText().toString();
            // The confirmation field is used because isEmpty has already checked that it equals
            // the password field.
            String pwd = TextUtils.md5(affirmPassword.getText().toString());
            String deviceId = DeviceUtils.GetDeviceID(this);
            String code = etAuthCode.getText().toString();
            Call<Result> call = ApiClient.getApi().changePassword(mobile, pwd, code, deviceId);
            call.enqueue(new ApiCallback<Result>() {
                @Override
                public void success(Call<Result> call, Response<Result> response, Result result) {
                    // The progress UI is hidden in every branch, including error and failure, so
                    // the form comes back whatever the outcome.
                    if (result.isSuccess()) {
                        ChangePasswordEvent event = new ChangePasswordEvent();
                        event.setActivity(getActivity());
                        EventBus.getDefault().post(event);
                        showProgress(false);
                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        SnackbarUtils.showError(btnGetAuthCode, result.getMsg());
                        showProgress(false);
                        // A rejected change clears the code so the user has to enter it again.
                        etAuthCode.setText("");
                    }

                }

                @Override
                public void error(Call<Result> call, Response<Result> response) {
                    // Shows the response's HTTP status code, because there is no parsed Result on
                    // this path.
                    SnackbarUtils.showError(btnGetAuthCode, "错误码：" + response.code());
                    showProgress(false);
                }

                @Override
                public void failure(Call<Result> call, Throwable t) {
                    SnackbarUtils.showError(btnGetAuthCode, "发生错误：" + t.getMessage());
                    showProgress(false);
                }
            });
        }
    }


    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (show) {
            //强制隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Showing progress first hides the soft keyboard so it does not cover the spinner.
            imm.hideSoftInputFromWindow(account.getWindowToken(), 0);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set at once and again in onAnimationEnd, so the final state holds even
            // if the fade is cut short.
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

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
    public void onClick(View v) {
        // Dispatches the two registered click targets; any other view id is ignored.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_getAuthCode:
                getAuthCode();
                break;
            case R.id.btn_alert:
                alert();
                break;
        }
    }

    private void getAuthCode() {
        // An invalid number only sets an error on the field; no SMS request is made and the
        // countdown does not start.
        if (!TextUtils.isMobile(account.getText().toString())) {
            account.setError("请输入正确的手机号码");
            account.requestFocus();
        } else {
            // Disabled at once so repeated taps cannot send a second request before the first
            // countdown tick disables it.
            btnGetAuthCode.setEnabled(false);
            btnGetAuthCode.setText("正在发送验证码");
            String mobile = account.getText().toString();
            EventHandler eventHandler = new EventHandler() {
                // On a result other than RESULT_COMPLETE, data is cast to Throwable and the
                // countdown is reset through WHAT_FINISH. The handler unregisters itself after its
                // first event whatever the result, so each request registers a new one.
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
            SMSSDK.registerEventHandler(eventHandler); //注册短信回调
            SMSSDK.getVerificationCode("86", mobile);
            // The countdown starts right after the request is sent, without waiting for the SMS
            // result; a failure later resets it.
            smsCodeTime = 60;
            handler.sendEmptyMessage(WHAT_REFRESH_TIME);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which gets an error message and the
     * focus. Example: with passwords "abc" and "abd", the number and both fields pass, the match
     * check fails, affirmPassword is flagged, and the method returns true, so alert sends nothing.
     */
    private boolean isEmpty() {
        if (TextUtils.isEmpty(account) || !TextUtils.isMobile(account.getText().toString())) {
            account.setError("请输入正确的手机号码");
            account.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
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
            return false;
        }
        return true;
    }

}
