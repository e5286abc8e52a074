/*
 * Exercises the delivering tab against the test backend. It covers completing an order from its
 * row or from the details screen, the distance rule for completing, paging across a failed load,
 * and returning an order with a reason and a description. Success is judged in three places: the
 * dialog text, the order's state and the rider's balance in the backend, and the row leaving the
 * list. Tests that depend on distance set the device position first, and waitDialog and gone poll
 * because the screen changes only after the backend replies.
 */
package boom.android;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import boom.android.ui.activity.BigImageDialogActivity;
import boom.android.ui.activity.MainActivity;
import boom.android.ui.activity.MyOrderActivity;
import boom.android.ui.activity.OrderCompleteDetailsActivity;
import boom.android.ui.activity.OrderDetailsActivity;
import boom.android.ui.activity.OrderReturnActivity;
import boom.android.ui.fragment.OrderDeliveringListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: the delivering tab, completing an order (in the row or the details) and returning one. */
@Config(qualifiers = "h1600dp")
public class DeliveringTest extends AppHarness {

    @Test
    public void completeNearReceiverMovesOrderToCompletedAndPaysRider() throws Exception {
        position(39.9000, 116.4000);
        MainActivity main = delivering();
        final View row = waitFor(main, "13700001004");
        // Polls until the row shows its distance text, which is not there when the row first
        // appears.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(row).contains("48米");
            }
        });
        // The row's first text must be the time shown at its top.
        assertEquals("12:20", texts(row).get(0));
        row.findViewById(R.id.btn_mobile).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700001004", call.getDataString());
        row.findViewById(R.id.iv_photo).performClick();
        // The photo opens a full-size viewer whose intent carries the photo's URL on the test
        // backend.
        assertEquals(backend.url() + "/files/photo.png", next(BigImageDialogActivity.class).getIntent().getStringExtra(BigImageDialogActivity.DATA_KEY));

        row.findViewById(R.id.btn_complete).performClick();
        waitDialog("此订单已完成");
        // Starting from the balance of 268.5 asserted in the failed-report test, completing this
        // order adds 10.0, which gives 278.5.
        assertEquals(2, backend.order(1004).get("state").getAsInt());
        assertEquals(278.5, backend.rider("13800000001").get("balance_amount").getAsDouble(), 0.001);
        gone(main, "13700001004");
        // The completed order's row must now show the just-now label.
        assertTrue(texts(waitFor(main, "示例市示例区示例小区4栋")).contains("刚刚"));
    }

    @Test
    public void deliveredInDetailsOpensCompletedOrderAndKeepsOtherRows() throws Exception {
        position(39.9000, 116.4000);
        MainActivity main = delivering();
        // details screens left without a change, on both tabs
        waitFor(main, "13700001005").performClick();
        next(OrderDetailsActivity.class).finish();
        waitFor(main, "示例平台P1001").performClick();
        next(OrderDetailsActivity.class).finish();
        // idle lets the main screen handle both details screens closing before the real one opens,
        // and the end of the test checks that those untouched rows stayed.
        idle();
        waitFor(main, "13700001004").performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        List<String> texts = texts(details);
        assertTrue(texts.contains("【货物照片】"));
        assertTrue(texts.contains("2024-05-20 12:20:00之前送到"));
        click(details, R.id.btn_delivered);
        waitDialog("此订单已完成");
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        OrderCompleteDetailsActivity done = next(OrderCompleteDetailsActivity.class);
        // Confirming the dialog closes the details screen and opens the completed-order screen in
        // its place.
        assertTrue(details.isFinishing());
        assertTrue(texts(done).contains("D20241004"));
        assertEquals(2, backend.order(1004).get("state").getAsInt());
        gone(main, "13700001004");
        // Lets a further second pass before the other rows are checked, so any reload after the
        // completion has already run.
        advance(1000);
        assertTrue(texts(main).contains("13700001005"));
        assertTrue(texts(main).contains("示例平台P1001"));
    }

    @Test
    public void completeNeedsAFixWithin500mOfTheReceiver() throws Exception {
        MainActivity main = delivering();
        waitFor(main, "13700001005").findViewById(R.id.btn_complete).performClick();
        // No position is set yet in this test, so the first try fails to get a fix and the dialog
        // offers a retry.
        waitDialog("定位失败");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("重试"));
        // the retry gets a fix 2.7 km from the receiver
        position(39.9000, 116.4000);
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitDialog("上报送达失败");
        // A rejected report leaves the order at state 1 and the balance unchanged.
        assertEquals(1, backend.order(1005).get("state").getAsInt());
        assertEquals(268.5, backend.rider("13800000001").get("balance_amount").getAsDouble(), 0.001);
        assertTrue(texts(main).contains("13700001005"));

        // a retry beside the receiver reports it once, and ok only closes the dialog
        position(39.915, 116.425);
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitDialog("此订单已完成");
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        advance(1000);
        // After another second, the balance must read 280.5, which is 268.5 plus this order's 12.0
        // counted once.
        answered();
        assertFalse(dialog().isShowing());
        assertEquals(280.5, backend.rider("13800000001").get("balance_amount").getAsDouble(), 0.001);
        gone(main, "13700001005");
        assertTrue(texts(main).contains("13700001004"));
    }

    @Test
    public void deliveringOrdersMissNoPageWhenAPullUpFails() throws Exception {
        // with the two seeded ones, 22 orders under way
        Callable<Object> delivering = copies(1004, "2024-05-20 09");
        delivering.call();
        // The copies are created before logging in, so the tab's first load already has all 22
        // orders to page through.
        pullUpAcrossOutage(list(tab(delivering(), OrderDeliveringListFragment.class)), delivering, 22);
    }

    @Test
    public void returnLeavesDeliveringAndJoinsReturnedList() throws Exception {
        MainActivity main = delivering();
        // a return form left without returning
        waitFor(main, "13700001004").findViewById(R.id.btn_return).performClick();
        next(OrderReturnActivity.class).finish();
        idle();
        waitFor(main, "13700001005").findViewById(R.id.btn_return).performClick();
        OrderReturnActivity form = next(OrderReturnActivity.class);
        // Index 0 of the reason list is what the backend must store as return_type, checked below.
        pickReason(form, 0);
        type(form, R.id.editText, "客户拒收");
        click(form, R.id.btn_submit);
        // Polls the backend rather than the screen, because the submit is what moves the order to
        // state 4.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.order(1005).get("state").getAsInt() == 4;
            }
        });
        assertEquals("客户要求", backend.order(1005).get("return_type").getAsString());
        assertEquals("客户拒收", backend.order(1005).get("return_description").getAsString());
        gone(main, "13700001005");
        assertTrue(form.isFinishing());
        assertTrue(texts(main).contains("13700001004"));

        ((NavigationView) view(main, R.id.nav_view)).getHeaderView(0).findViewById(R.id.rl_task).performClick();
        MyOrderActivity mine = next(MyOrderActivity.class);
        // The returned order must appear under the returned filter of the rider's own order list.
        waitFor(mine, "退货").performClick();
        waitFor(mine, "示例平台P1005");
    }

    @Test
    public void returnNeedsReasonAndDescription() throws Exception {
        MainActivity main = delivering();
        waitFor(main, "13700001005").findViewById(R.id.btn_return).performClick();
        OrderReturnActivity form = next(OrderReturnActivity.class);
        View submit = view(form, R.id.btn_submit);
        type(form, R.id.editText, "客户拒收");
        // A description alone leaves submit disabled. It also needs a reason, and clearing the
        // text disables it again.
        assertFalse(submit.isEnabled());
        pickReason(form, 1);
        assertTrue(texts(form).contains("其他"));
        assertTrue(submit.isEnabled());
        type(form, R.id.editText, "");
        assertFalse(submit.isEnabled());
    }

    /**
     * Logs in the first seeded rider and switches to the delivering tab without waiting for rows,
     * so callers wait for the row they need.
     */
    private static MainActivity delivering() throws Exception {
        MainActivity main = login("13800000001", "123456");
        waitFor(main, "配送中").performClick();
        return main;
    }

    /**
     * Opens the reason list, clicks item which in the latest dialog, then idles so the form can
     * show the chosen reason and update its submit button.
     */
    private static void pickReason(Activity form, int which) {
        click(form, R.id.tv_type);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        idle();
    }

    /**
     * Polls the text of the dialog that dialog() returns, so it succeeds only once that dialog
     * holds the text.
     */
    private static void waitDialog(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(dialog().getWindow().getDecorView()).contains(text);
            }
        });
    }

    /**
     * Polls until no row in the activity's whole decor view holds the text.
     */
    private static void gone(final Activity screen, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(screen.getWindow().getDecorView(), text) == null;
            }
        });
    }

}
