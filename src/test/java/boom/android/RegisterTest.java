/*
 * Covers rider registration. A valid mobile starts a 60-second countdown on the code button, which
 * is disabled until it ends; with matching passwords and a code the server saves the rider, a
 * token is set and login opens with the mobile filled in. Each field is checked in a fixed order,
 * mobile, password, confirmation, match, code, with the error shown on that field. A mobile
 * already taken is refused by the server, the code is cleared and the existing rider's password is
 * kept.
 */
package boom.android;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import boom.android.api.ApiClient;
import boom.android.ui.activity.LoginActivity;
import boom.android.ui.activity.RegisterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppHarness {

    @Test
    public void newRiderRegistersAfterTheCodeAndReturnsToLoginWithTheMobile() throws Exception {
        grantPermissions();
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_register);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.account, "13900000009");
        click(register, R.id.tv_getAuthCode);
        TextView getCode = view(register, R.id.tv_getAuthCode);
        // The countdown starts at 60 and the button is disabled while it runs.
        assertEquals("重新获取(60)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        advance(1000);
        // One second on, the label counts down by one.
        assertEquals("重新获取(59)", getCode.getText().toString());
        advance(60000);
        // Sixty more seconds cover the 59 left, so the label and the button are back.
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        type(register, R.id.password, "abc123");
        type(register, R.id.affirm_password, "abc123");
        type(register, R.id.et_authCode, "8888");
        click(register, R.id.btn_register);
        LoginActivity back = next(LoginActivity.class);
        assertEquals("13900000009", ((EditText) view(back, R.id.account)).getText().toString());
        assertTrue(register.isFinishing());
        // The password is stored as this digest, and the new rider's state is 0.
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", backend.rider("13900000009").get("password").getAsString());
        assertEquals(0, backend.rider("13900000009").get("state").getAsInt());
        // Registering also leaves the app with a token.
        assertFalse(ApiClient.getToken().isEmpty());
    }

    @Test
    public void eachFieldIsCheckedInTurnBeforeAnyRequest() throws Exception {
        grantPermissions();
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.account, "1380000");
        // A seven-digit mobile is refused before any countdown, so the label stays unchanged.
        click(register, R.id.tv_getAuthCode);
        assertEquals("获取验证码", ((TextView) view(register, R.id.tv_getAuthCode)).getText().toString());
        assertError(register, R.id.account, "请输入正确的手机号码");
        click(register, R.id.btn_register);
        // Register refuses the short mobile with the same error as the code button.
        assertError(register, R.id.account, "请输入正确的手机号码");

        type(register, R.id.account, "13900000009");
        click(register, R.id.btn_register);
        assertError(register, R.id.password, "请输入密码");
        type(register, R.id.password, "abc123");
        click(register, R.id.btn_register);
        assertError(register, R.id.affirm_password, "请确认密码");
        // A confirmation that differs in its last character gives the mismatch error, not the
        // empty one.
        type(register, R.id.affirm_password, "abc124");
        click(register, R.id.btn_register);
        assertError(register, R.id.affirm_password, "两次密码不一致");
        type(register, R.id.affirm_password, "abc123");
        click(register, R.id.btn_register);
        assertError(register, R.id.et_authCode, "请输入验证码");
        // The form stays visible, and no request has been sent.
        assertTrue(view(register, R.id.login_form).isShown());
    }

    @Test
    public void takenMobileIsRefusedByTheServerAndTheCodeCleared() throws Exception {
        grantPermissions();
        final RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.account, "13800000001");
        type(register, R.id.password, "abc123");
        type(register, R.id.affirm_password, "abc123");
        type(register, R.id.et_authCode, "8888");
        click(register, R.id.btn_register);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        assertTrue(view(register, R.id.login_form).isShown());
        assertEquals("", ((EditText) view(register, R.id.et_authCode)).getText().toString());
        // The screen stays open after the refusal.
        assertFalse(register.isFinishing());
        // The existing rider's stored password is unchanged by the refused registration.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", backend.rider("13800000001").get("password").getAsString());
    }

    private static void assertError(RegisterActivity activity, int id, String error) {
        // String.valueOf turns a missing error into the text null, so the comparison fails instead
        // of throwing.
        assertEquals(error, String.valueOf(((EditText) view(activity, id)).getError()));
    }
}
