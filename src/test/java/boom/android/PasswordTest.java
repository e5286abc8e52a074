/*
 * Covers the password screen reached two ways. From the drawer it comes with the logged-in mobile
 * filled in and locked, and after a change with a code its notice sends the rider to a new login
 * with that mobile, finishing both earlier screens. Cancelling the notice with back must open
 * login exactly once. From the login's forgotten-password link the mobile is typed in; an
 * unregistered one is refused by the server with the code field cleared. The change and fill
 * helpers type the new password into both fields and the code.
 */
package boom.android;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import boom.android.ui.activity.AlertPasswordActivity;
import boom.android.ui.activity.LoginActivity;
import boom.android.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppHarness {

    @Test
    public void passwordChangedFromTheDrawerSendsTheRiderToLogInAgain() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rl_change_password);
        AlertPasswordActivity alert = next(AlertPasswordActivity.class);
        EditText account = view(alert, R.id.account);
        assertEquals("13800000001", account.getText().toString());
        // Locked from the drawer; the forgotten-password test below checks it is editable from
        // login.
        assertFalse(account.isEnabled());
        assertEquals("修改密码", alert.getTitle().toString());
        Dialog changed = change(alert);
        // The server keeps the password as this digest, not as the typed text.
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", backend.rider("13800000001").get("password").getAsString());
        changed.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        LoginActivity login = next(LoginActivity.class);
        assertEquals("13800000001", ((EditText) view(login, R.id.account)).getText().toString());
        // Both the password screen and the main screen are closing, so back cannot return to them.
        assertTrue(alert.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backKeyOnThePasswordNoticeOpensLoginOnce() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rl_change_password);
        // the back key on the notice
        change(next(AlertPasswordActivity.class)).cancel();
        // A second of delayed work runs, so a late second start of login would show up.
        advance(1000);
        next(LoginActivity.class);
        // No further activity was started after the one login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMobileTypedIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_forget_password);
        AlertPasswordActivity alert = next(AlertPasswordActivity.class);
        assertTrue(view(alert, R.id.account).isEnabled());
        assertEquals("忘记密码", alert.getTitle().toString());
        type(alert, R.id.account, "13800000002");
        fill(alert, "654321", "8888");
        click(alert, R.id.btn_alert);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        // The second rider's stored password now matches the same digest as in the drawer test.
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", backend.rider("13800000002").get("password").getAsString());
    }

    @Test
    public void unknownMobileIsRefusedByTheServer() throws Exception {
        final AlertPasswordActivity alert = start(AlertPasswordActivity.class, new Intent());
        type(alert, R.id.account, "13900000009");
        fill(alert, "654321", "8888");
        click(alert, R.id.btn_alert);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该手机号未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        // The form stays visible after the refusal.
        assertTrue(view(alert, R.id.login_form).isShown());
        // The typed code is cleared, so another attempt needs a new one.
        assertEquals("", ((EditText) view(alert, R.id.et_authCode)).getText().toString());
    }

    /** Changes the password to 654321 with a code: the notice that it was changed. */
    private static Dialog change(AlertPasswordActivity alert) throws Exception {
        // A code is asked for before the fields are filled and sent.
        click(alert, R.id.tv_getAuthCode);
        fill(alert, "654321", "8888");
        click(alert, R.id.btn_alert);
        // The dialog whose text reads 密码已修改 is returned for the caller to confirm or cancel.
        return shown("密码已修改");
    }

    private static void fill(AlertPasswordActivity alert, String password, String code) {
        // The same password goes into both fields, so the match check passes.
        type(alert, R.id.password, password);
        type(alert, R.id.affirm_password, password);
        type(alert, R.id.et_authCode, code);
    }

}
