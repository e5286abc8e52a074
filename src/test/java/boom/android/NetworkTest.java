/*
 * Covers two network paths of the login flow. The first test grants location and call permissions
 * but not READ_PHONE_STATE, logs in, and checks that the token is still empty and that the main
 * screen asked for phone state; it then sets a device id, reports the grant and waits for a token.
 * The second stops the backend before logging in, checks the network tip and its close action, and
 * restarts the backend on the same port in finally, so the backend field points at a running
 * server again.
 */
package boom.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import boom.android.api.ApiClient;
import boom.android.base.BaseActivity;
import boom.android.ui.activity.LoginActivity;
import boom.android.ui.activity.MainActivity;
import boom.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkTest extends AppHarness {

    @Test
    public void tokenIsFetchedOnceReadPhoneStateIsGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.account, "13800000001");
        type(login, R.id.password, "123456");
        click(login, R.id.btn_login);
        MainActivity main = next(MainActivity.class);
        idle();
        // With phone state not yet granted, no token has been fetched.
        assertEquals("", ApiClient.getToken());
        // The permissions the main screen asked for are reported back below in the same order.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the phone's own id, which the token is asked for
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // A new int array holds only zeros, and PERMISSION_GRANTED is 0, so every asked permission
        // is reported as granted.
        int[] granted = new int[asked.length];
        main.onRequestPermissionsResult(BaseActivity.REQUEST_PERMISSIONS_CODE, asked, granted);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ApiClient.getToken().isEmpty();
            }
        });
    }

    @Test
    public void backendDownShowsTheNetworkTipThatClosesOnTap() throws Exception {
        grantPermissions();
        final LoginActivity login = start(LoginActivity.class, new Intent());
        // The port is the text after the last colon of the backend URL, kept so the restart can
        // reuse it.
        int port = Integer.parseInt(backend.url().substring(backend.url().lastIndexOf(':') + 1));
        backend.stop();
        try {
            type(login, R.id.account, "13800000001");
            type(login, R.id.password, "123456");
            click(login, R.id.btn_login);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return view(login, R.id.layout_tip_msg).isShown();
                }
            });
        } finally {
            // In finally, so even a failed wait leaves a server running on the old port.
            backend = Backend.start(port);
        }
        // The tip's texts are read after the restart, once the wait has shown the banner.
        assertEquals("网络异常，请检查您的网络", ((TextView) view(login, R.id.tv_msg)).getText().toString());
        assertEquals("关闭", ((TextView) view(login, R.id.tv_action)).getText().toString());
        click(login, R.id.tv_action);
        assertEquals(View.GONE, view(login, R.id.layout_tip_msg).getVisibility());
    }
}
