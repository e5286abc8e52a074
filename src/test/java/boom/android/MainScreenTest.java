/*
 * Checks how the main screen treats riders by audit state and by permission results. An unaudited
 * rider sees the data prompt, is refused the wallet and order entries, and sees the orders once
 * the backend marks them audited and the screen is refreshed. A rider under audit may edit the
 * data but is refused the menu entries. A third test grants only phone state before login, then
 * answers the main screen's request for location and calls by allowing location only.
 */
package boom.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import boom.android.api.ApiClient;
import boom.android.model.Deliver;
import boom.android.ui.activity.LoginActivity;
import boom.android.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppHarness {

    @Test
    public void unauditedRiderIsAskedForDataAndRefreshShowsTheOrdersOnceAudited() throws Exception {
        final MainActivity main = login("13800000002", "123456");
        assertTrue(view(main, R.id.tv_info_title).isShown());
        assertEquals(View.GONE, view(main, R.id.rl_data_layout).getVisibility());
        assertTrue(texts(main).contains("请提交个人信息"));
        assertEquals("提交资料", ((Button) view(main, R.id.btn_submit)).getText().toString());
        refused(main, R.id.rl_wallet);
        refused(main, R.id.rl_task);

        // the administrator audits the rider
        assertTrue(ApiClient.getApi().updateDeliver("{\"ID\":2,\"state\":1}").execute().body().isSuccess());
        click(main, R.id.btn_refresh_deliver);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(main, R.id.rl_data_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(!view(main, R.id.tv_info_title).isShown());
        assertEquals(1, Deliver.currentDeliver().getState());
    }

    @Test
    public void auditingRiderMayEditTheDataAndTheMenuGatesWalletAndOrders() throws Exception {
        MainActivity main = login("13800000004", "123456");
        assertTrue(texts(main).contains("已经提交了身份信息"));
        assertEquals("编辑资料", ((Button) view(main, R.id.btn_submit)).getText().toString());
        assertEquals(View.GONE, view(main, R.id.rl_data_layout).getVisibility());
        refused(main, R.id.nav_cash);
        refused(main, R.id.nav_order);
    }

    @Test
    public void refusedCallsAreReportedWhenOnlyTheLocationIsAllowed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.account, "13800000001");
        type(login, R.id.password, "123456");
        click(login, R.id.btn_login);
        MainActivity main = next(MainActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The main screen asks for location and calls together in this order, and the result array
        // below must follow the same order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE), Arrays.asList(asked.requestedPermissions));
        // the user allows the location and refuses the calls
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting location in the shadow before calling the callback keeps later permission
        // checks in line with the answers passed in.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shown("未能授权");
        assertFalse(MainActivity.CAN_CALL_PHONE);
    }

    /** A drawer row or menu entry that only an audited rider may open. */
    private static void refused(MainActivity main, int id) throws Exception {
        // Drawer rows exist as views and can be clicked, but menu entries do not, so those are
        // triggered through the navigation menu by ID and then idled.
        if (main.findViewById(id) != null) {
            click(main, id);
        } else {
            ((android.support.design.widget.NavigationView) view(main, R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
            idle();
        }
        // Each refusal must show the not-audited message and start no screen. Dismissing the
        // dialog means the next call finds its own.
        shown("资料未审核").dismiss();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

}
