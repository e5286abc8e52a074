/*
 * Shows a splash screen for at least GUIDE_TIME while it tries to log in with saved credentials,
 * then opens the main screen or the login screen and finishes. The network callback does not
 * navigate itself: it posts a LoginResultEvent, which onEvent stores in the event field. A delayed
 * WHAT_SUCCESS message then reads that field, and polls every 100 ms until it is set. Registering
 * with EventBus before the login starts and clearing the handler on destroy keep the reply from
 * being missed and stop navigation after the screen has closed.
 */
package boom.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import boom.android.R;
import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.event.LoginResultEvent;
import boom.android.model.Deliver;
import boom.android.model.Result;
import boom.android.utils.ActivityUtils;
import boom.android.utils.PreferenceUtils;
import boom.android.utils.RealmUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class GuideActivity extends Activity {

    /**
     * Minimum time in milliseconds before the splash screen moves on.
     */
    private static final long GUIDE_TIME = 3000;
    /**
     * Null until the login reply arrives, and read by the handler to choose the next screen.
     */
    private LoginResultEvent event;
    private long startTime;
    /**
     * Message codes that decide which screen the handler opens.
     */
    private static final int WHAT_FAILURE = 1;
    private static final int WHAT_ERROR = 2;
    private static final int WHAT_SUCCESS = 3;
    private static final int WHAT_FIRST = 4;
    private static final int WHAT_ABNORMAL = 5;

    @SuppressWarnings("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = new Bundle();
            // Every case that does not return ends at finish() after the switch, the default case
            // included, so the splash screen closes after navigating.
            switch (msg.what) {
                case WHAT_SUCCESS:
                    // The login has not answered yet: look again shortly
                    if (event == null) {
                        sendEmptyMessageDelayed(WHAT_SUCCESS, 100);
                        return;
                    }
                    // Only a successful login opens the main screen; any other result goes to login
                    if (event.getResult() == 1) {
                        ActivityUtils.startActivity(GuideActivity.this, MainActivity.class);
                    } else {
                        Toast.makeText(GuideActivity.this, "登录有误，请重新登录", Toast.LENGTH_SHORT).show();
                        bundle.putString("data_key_mobile", Deliver.currentDeliver().getMobile());
                        bundle.putString("data_key_tip", event.getMessage());
                        ActivityUtils.startActivity(GuideActivity.this, LoginActivity.class, bundle);
                    }
                    break;
                case WHAT_FAILURE:
                case WHAT_ERROR:
                    // These cases need a message object, because its text becomes the tip on the
                    // login screen.
                    bundle.putString("data_key_tip", msg.obj.toString());
                    ActivityUtils.startActivity(GuideActivity.this, LoginActivity.class, bundle);
                    break;
                case WHAT_ABNORMAL:
                    bundle.putString("data_key_tip", msg.obj.toString());
                    ActivityUtils.startActivity(GuideActivity.this, LoginActivity.class);
                    break;
                case WHAT_FIRST:
                    ActivityUtils.startActivity(GuideActivity.this, LoginActivity.class);
                    break;
                default:
                    break;
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Registration comes before login() so that the posted result always has a subscriber.
        EventBus.getDefault().register(this);
        login();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Leaving before the guide time ends opens no further screen.
        handler.removeCallbacksAndMessages(null);
    }

    private void login() {
        // Each default value equals its key and serves as a marker for nothing stored; if either
        // one comes back, no login is tried and the login screen opens after GUIDE_TIME.
        final String account = PreferenceUtils.getString("user_account", "user_account");
        final String password = PreferenceUtils.getString("user_password", "user_password");
        if (account.equals("user_account") || password.equals("user_password")) {
            handler.sendEmptyMessageDelayed(WHAT_FIRST, GUIDE_TIME);
        } else {
            startTime = System.currentTimeMillis();
            Call<Result<Deliver>> call = ApiClient.getApi().login(account, password);
            call.enqueue(new ApiCallback<Result<Deliver>>() {
                @Override
                public void success(Call<Result<Deliver>> call, Response<Result<Deliver>> response, Result<Deliver> result) {
                    LoginResultEvent loginResultEvent = new LoginResultEvent();
                    if (result.isSuccess()) {
                        // An account in the error state gets result 2 and a message, and its
                        // credentials are not saved; any other state saves the user to Realm and
                        // the credentials to preferences, then reports result 1.
                        if (result.getBody().getState() == Deliver.STATE_ERROR) {
                            loginResultEvent.setResult(2);
                            loginResultEvent.setMessage("您的账号状态异常，请联系管理员");
                        } else {
                            RealmUtils.save(result.getBody(), true);
                            PreferenceUtils.putString("user_account", account);
                            PreferenceUtils.putString("user_password", password);
                            loginResultEvent.setResult(1);
                        }
                    } else {
                        // A reply the server rejects gets result 5 and carries the server's
                        // message on to the login screen.
                        loginResultEvent.setResult(5);
                        loginResultEvent.setMessage(result.getMsg());
                    }
                    EventBus.getDefault().post(loginResultEvent);
                }

                @Override
                public void error(Call<Result<Deliver>> call, Response<Result<Deliver>> response) {
                    LoginResultEvent loginResultEvent = new LoginResultEvent();
                    // HTTP errors (4) and transport failures (3) show the same network message.
                    loginResultEvent.setResult(4);
                    loginResultEvent.setMessage("网络异常，请检查您的网络");
                    EventBus.getDefault().post(loginResultEvent);
                }

                @Override
                public void failure(Call<Result<Deliver>> call, Throwable t) {
                    LoginResultEvent loginResultEvent = new LoginResultEvent();
                    loginResultEvent.setResult(3);
                    loginResultEvent.setMessage("网络异常，请检查您的网络");
                    EventBus.getDefault().post(loginResultEvent);
                }
            });
            // The check is scheduled for GUIDE_TIME however quickly login answers; for example, a
            // reply after 1 s still waits until 3 s, and a reply after 5 s is picked up within
            // about 100 ms by the polling.
            handler.sendEmptyMessageDelayed(WHAT_SUCCESS, GUIDE_TIME);
        }
    }

    @Subscribe
    public void onEvent(LoginResultEvent event) {
        this.event = event;
    }
}
