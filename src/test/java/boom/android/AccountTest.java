/*
 * Covers how a rider's session ends or is refused. Logout runs from the drawer row or the settings
 * menu entry, both through a confirm dialog, and must clear the saved account, password and stored
 * Deliver while reopening login with the mobile filled in. The splash cases seed a saved session,
 * start GuideActivity and wait on the LoginResultEvent the app posts before letting the splash
 * move on to login with the server's reason shown.
 */
package boom.android;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import boom.android.event.LoginResultEvent;
import boom.android.model.Deliver;
import boom.android.ui.activity.GuideActivity;
import boom.android.ui.activity.LoginActivity;
import boom.android.ui.activity.MainActivity;
import boom.android.utils.PreferenceUtils;
import boom.android.utils.RealmUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppHarness {

    @Test
    public void logoutFromTheDrawerForgetsTheAccountAndOpensLoginWithTheMobile() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rl_exit);
        // The dialog is looked up by its visible text because an update check may have opened
        // another dialog on top.
        shown("注销登录").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertLoggedOut(main);
    }

    @Test
    public void logoutFromTheMenuAsksFirstAndCancelKeepsTheRider() throws Exception {
        MainActivity main = login("13800000001", "123456");
        menu(main, R.id.nav_settings);
        shown("注销登录").findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        // Cancel closes the dialog through the main looper, so idling first makes the checks below
        // see the settled state.
        idle();
        assertFalse(main.isFinishing());
        assertEquals("13800000001", PreferenceUtils.getString("user_account", ""));
        assertEquals("13800000001", Deliver.currentDeliver().getMobile());

        menu(main, R.id.nav_settings);
        shown("注销登录").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertLoggedOut(main);
    }

    @Test
    public void abnormalRiderIsSentFromTheSplashToLoginWithTheTip() throws Exception {
        // State 3 is not a normal rider, so the saved login is turned back even though the server
        // accepts the credentials.
        LoginActivity login = autoLogin("13800000003", "e14fcd72fc01736928c70c08a0328de5");
        assertEquals("您的账号状态异常，请联系管理员", ((TextView) view(login, R.id.tv_tip)).getText().toString());
        assertEquals("13800000003", ((EditText) view(login, R.id.account)).getText().toString());
        assertEquals("登录有误，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedSavedPasswordIsSentFromTheSplashToLoginWithTheServerMessage() throws Exception {
        LoginActivity login = autoLogin("13800000001", "c3a5d5e3db1f84500ea96e43e1d80fe1");
        assertTrue(view(login, R.id.tv_tip).isShown());
        assertEquals("账号或密码错误", ((TextView) view(login, R.id.tv_tip)).getText().toString());
    }

    @Test
    public void splashWaitsForALoginAnsweredAfterItsThreeSeconds() throws Exception {
        // Same refused password as above, but the answer comes after the splash timer, checking
        // the splash does not leave before it.
        LoginActivity login = autoLogin("13800000001", "c3a5d5e3db1f84500ea96e43e1d80fe1", true);
        assertEquals("账号或密码错误", ((TextView) view(login, R.id.tv_tip)).getText().toString());
    }

    private static LoginActivity autoLogin(String mobile, String password) throws Exception {
        return autoLogin(mobile, password, false);
    }

    /**
     * Starts the app with the account an earlier session saved, past the splash. With slow, the
     * server answers the login only after the splash's three seconds.
     */
    private static LoginActivity autoLogin(String mobile, String password, boolean slow) throws Exception {
        // Writes what a successful earlier login would have left: the credential pair in
        // preferences and a Deliver in Realm.
        PreferenceUtils.putString("user_account", mobile);
        PreferenceUtils.putString("user_password", password);
        Deliver saved = new Deliver();
        saved.setId(9);
        saved.setMobile(mobile);
        saved.setState(1);
        RealmUtils.save(saved, true);
        final Answer answer = new Answer();
        EventBus.getDefault().register(answer);
        try {
            GuideActivity guide;
            if (slow) {
                // While the test holds the backend's lock the splash runs its full 3000 ms; no
                // next screen may have started by then, so the splash must be waiting on the login
                // answer rather than on its timer alone.
                synchronized (backend) {
                    guide = start(GuideActivity.class, new Intent());
                    advance(3000);
                    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                }
            } else {
                guide = start(GuideActivity.class, new Intent());
            }
            // The subscriber sees the LoginResultEvent once the login request has answered,
            // whether it came fast or held back.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answer.event != null;
                }
            });
            // In the fast case the splash timer has not run yet, so the clock is moved on 3000 ms
            // for it to start the next screen.
            advance(3000);
            LoginActivity login = next(LoginActivity.class);
            assertTrue(guide.isFinishing());
            return login;
        } finally {
            EventBus.getDefault().unregister(answer);
        }
    }

    private static void assertLoggedOut(MainActivity main) throws Exception {
        LoginActivity login = next(LoginActivity.class);
        assertEquals("13800000001", ((EditText) view(login, R.id.account)).getText().toString());
        assertTrue(main.isFinishing());
        // A default of none, rather than an empty string, proves the keys were removed and not
        // just blanked.
        assertEquals("none", PreferenceUtils.getString("user_account", "none"));
        assertEquals("none", PreferenceUtils.getString("user_password", "none"));
        assertNull(RealmUtils.getFirst(Deliver.class));
    }

    /** Chooses a drawer menu entry, as the NavigationView does on a tap. */
    private static void menu(MainActivity main, int id) {
        ((NavigationView) view(main, R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // The menu action shows its dialog through the main looper, so shown() only finds it after
        // this idle.
        idle();
    }

    public static class Answer {
        /**
         * Volatile so a write from whichever thread EventBus delivers on is seen by the waitUntil
         * poll on the test thread.
         */
        volatile LoginResultEvent event;

        @Subscribe
        public void onEvent(LoginResultEvent event) {
            this.event = event;
        }
    }

}
