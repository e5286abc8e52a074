/*
 * Logs in through the login screen against the test backend. Correct details reach the main screen
 * with the rider stored and its orders listed. A wrong password keeps the login screen open with
 * the server's message, and an empty field stops the request before it is sent.
 */
package boom.android;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import java.util.concurrent.Callable;

import boom.android.model.Deliver;
import boom.android.ui.activity.LoginActivity;
import boom.android.ui.activity.MainActivity;
import boom.android.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppHarness {

    @Test
    public void seededRiderReachesMainScreenWithWaitingOrders() throws Exception {
        final MainActivity main = login("13800000001", "123456");
        assertEquals(1, Deliver.currentDeliver().getId());
        // The saved password must be this fixed value, not the text that was typed.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", PreferenceUtils.getString("user_password", ""));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(main).contains("示例平台P1001");
            }
        });
    }

    @Test
    public void wrongPasswordStaysOnLoginWithServerMessage() throws Exception {
        grantPermissions();
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.account, "13800000001");
        type(login, R.id.password, "654321");
        click(login, R.id.btn_login);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(dialog().getWindow().getDecorView()).contains("账号或密码错误");
            }
        });
        assertFalse(login.isFinishing());
        // Reading with the key itself as the default checks that no account was saved.
        assertEquals("user_account", PreferenceUtils.getString("user_account", "user_account"));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.account, "13800000001");
        click(login, R.id.btn_login);
        // No dialog at all means no loading dialog was shown, so no request went out.
        assertNull(dialog());
        assertTrue(((EditText) login.findViewById(R.id.password)).getError() != null);
    }
}
