/*
 * Checks going on and off duty from the drawer header. Going on duty must check the switch, set
 * IS_DUTY and upload the rider's position to the AMap nearby service, and the app must then follow
 * a position change within one location interval. Going off duty always passes through a
 * confirmation that answer handles, and the outcome then varies: with open orders a warning, with
 * none a quiet switch-off, on a server error the switch goes back on, and on cancel nothing
 * changes.
 */
package boom.android;

import android.support.design.widget.NavigationView;
import android.view.View;

import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import boom.android.application.AppConfig;
import boom.android.logic.MapLogic;
import boom.android.ui.activity.MainActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DutyTest extends AppHarness {

    @Test
    public void onDutyUploadsThePositionAndOffDutyWithOpenOrdersWarns() throws Exception {
        position(39.9, 116.4);
        MainActivity main = login("13800000001", "123456");
        SwitchButton duty = header(main).findViewById(R.id.switch_off_duty);
        // The upload seen before going on duty is kept, so the wait below can tell a fresh upload
        // from an old one.
        final UploadInfo before = NearbySearch.getInstance(app()).getLatestUploadInfo();
        header(main).findViewById(R.id.rl_off_duty).performClick();
        idle();
        assertTrue(duty.isChecked());
        assertEquals("操作成功，将开始接收订单", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfig.getBoolean("IS_DUTY", false));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                UploadInfo latest = NearbySearch.getInstance(app()).getLatestUploadInfo();
                return latest != null && latest != before;
            }
        });
        UploadInfo info = NearbySearch.getInstance(app()).getLatestUploadInfo();
        // The upload carries the rider's ID as text and the position set above.
        assertEquals("1", info.getUserID());
        assertEquals(39.9, info.getPoint().getLatitude(), 1e-6);
        position(39.95, 116.4);
        // Moving the clock by one location interval must be enough for the app to pick up the new
        // position.
        advance(MapLogic.LOCATION_INTERVAL);
        assertEquals(39.95, MapLogic.getCurrentLatitude(), 1e-6);

        header(main).findViewById(R.id.rl_off_duty).performClick();
        answer(true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(dialog().getWindow().getDecorView()).contains("您还有订单未配送完成，请尽快完成配送");
            }
        });
        assertFalse(duty.isChecked());
        assertFalse(AppConfig.getBoolean("IS_DUTY", true));
        // With open orders, going off duty still clears the latest upload.
        assertNull(NearbySearch.getInstance(app()).getLatestUploadInfo());
    }

    @Test
    public void offDutyOutcomesWithoutOpenOrdersOnServerErrorAndOnCancel() throws Exception {
        MainActivity main = login("13800000002", "123456");
        final SwitchButton duty = header(main).findViewById(R.id.switch_off_duty);
        // The first click turns duty on, so the next one is an off-duty attempt.
        duty.performClick();
        // none open: off duty, no warning
        duty.performClick();
        answer(true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog().isShowing();
            }
        });
        assertFalse(duty.isChecked());
        assertFalse(AppConfig.getBoolean("IS_DUTY", true));

        // server error: the switch goes back on, still on duty
        duty.performClick();
        // Refusing the order lookup makes the off-duty check end in a server error.
        backend.refuse("/api/Order/GetOrderByDeliverID", true);
        duty.performClick();
        answer(true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return duty.isChecked();
            }
        });
        assertEquals("发生错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfig.getBoolean("IS_DUTY", false));

        // cancel: back on, IS_DUTY unchanged
        ShadowToast.reset();
        duty.performClick();
        answer(false);
        assertTrue(duty.isChecked());
        assertTrue(AppConfig.getBoolean("IS_DUTY", false));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static View header(MainActivity main) {
        return ((NavigationView) view(main, R.id.nav_view)).getHeaderView(0);
    }

    /** Answers the 下班 confirmation. */
    private static void answer(boolean confirm) {
        // Idling first puts the confirmation dialog up before its text is read, and idling after
        // the click lets its effects run.
        idle();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("确认下班？确认后将不再接收订单"));
        dialog().findViewById(confirm ? cn.pedant.SweetAlert.R.id.confirm_button : cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle();
    }
}
