/*
 * Checks the completed-orders tab. It covers a row's call button and shown date, the details
 * screen with its ratings, fare and map markers, an order with no comment, and paging when one
 * load fails. completedRow fixes the device position before logging in, then opens the tab and
 * waits for a row with the given address.
 */
package boom.android;

import android.content.Intent;
import android.view.View;

import com.amap.api.maps2d.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import boom.android.ui.activity.MainActivity;
import boom.android.ui.activity.OrderCompleteDetailsActivity;
import boom.android.ui.fragment.OrderCompleteListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the completed tab and a completed order's details with its comment. */
@Config(qualifiers = "h1600dp")
public class CompletedTest extends AppHarness {

    @Test
    public void completedRowCallsReceiverAndShowsRouteAndComment() throws Exception {
        View row = completedRow("示例市示例区示例小区6栋");
        // delivered more than 30 days ago: the date itself
        assertTrue(texts(row).contains("2024-05-19"));
        row.findViewById(R.id.btn_call_user).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700001006", call.getDataString());

        row.performClick();
        final OrderCompleteDetailsActivity details = next(OrderCompleteDetailsActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(details).contains("送得很快，餐盒有点洒");
            }
        });
        List<String> texts = texts(details);
        // attitude, speed and box, then the memo
        int memo = texts.indexOf("送得很快，餐盒有点洒");
        // The three ratings sit just before the memo in screen order, so taking the three texts
        // ahead of its index checks both their values and their order.
        assertEquals(Arrays.asList("好评", "好评", "差评"), texts.subList(memo - 3, memo));
        assertTrue(texts.contains("6.0(含小费1.0)元"));
        assertFalse(texts.contains("暂无评价"));
        final MapView map = view(details, R.id.mapView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls because the markers may be added after the screen first draws, and both
                // coordinate pairs must be marked.
                return marked(map, 39.9005, 116.4005) && marked(map, 39.902, 116.402);
            }
        });
    }

    @Test
    public void orderWithoutCommentShowsNone() throws Exception {
        completedRow("示例市示例区示例小区7栋").findViewById(R.id.btn_details).performClick();
        OrderCompleteDetailsActivity details = next(OrderCompleteDetailsActivity.class);
        List<String> texts = texts(details);
        assertTrue(texts.contains("暂无评价"));
        assertFalse(texts.contains("好评") || texts.contains("差评"));
        // With no comment to load, the comment spinner must be hidden rather than left running.
        assertFalse(view(details, R.id.progress_bar_comment).isShown());
    }

    @Test
    public void completedOrdersMissNoPageWhenAPullUpFails() throws Exception {
        // with the two seeded ones, 22 completed orders
        Callable<Object> completed = copies(1006, "2024-05-19 08");
        completed.call();
        MainActivity main = login("13800000001", "123456");
        waitFor(main, "已完成").performClick();
        pullUpAcrossOutage(list(tab(main, OrderCompleteListFragment.class)), completed, 22);
    }

    private static View completedRow(String text) throws Exception {
        // The position is fixed before login, and both row tests reach the tab through this
        // helper.
        position(39.9000, 116.4000);
        MainActivity main = login("13800000001", "123456");
        waitFor(main, "已完成").performClick();
        return waitFor(main, text);
    }

}
