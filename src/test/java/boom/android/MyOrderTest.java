/*
 * Drives the rider's order history through its two tabs, rejected and returned orders. It opens
 * each kind's detail screen and checks its texts, map markers and photo, and the call-the-store
 * flow, which first raises a permission request. Two tests cover paging: a pull-up across a failed
 * request must lose no page, and a pull past the last page leaves the list pullable from the start
 * only. A last test leaves the screen while the backend is held, so the lists' answers arrive
 * after it is gone. Most tests enter through myOrders, which sets the rider's position, logs in
 * and opens the screen from the drawer header.
 */
package boom.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps2d.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;

import boom.android.ui.activity.MyOrderActivity;
import boom.android.ui.activity.OrderRejectDetailsActivity;
import boom.android.ui.activity.OrderReturnDetailsActivity;
import boom.android.ui.fragment.OrderRejectListFragment;
import boom.android.ui.fragment.OrderReturnFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: my orders (rejected and returned), their details and calling the store. */
@Config(qualifiers = "h1600dp")
public class MyOrderTest extends AppHarness {

    @Test
    public void rejectedAndReturnedOrdersWithDetailsAndStoreCalls() throws Exception {
        // The rejected list is the one showing on entry, so its seeded row can be tapped without
        // choosing a tab.
        MyOrderActivity mine = myOrders();
        waitFor(mine, "示例市示例区示例小区0栋").performClick();
        OrderRejectDetailsActivity rejected = next(OrderRejectDetailsActivity.class);
        List<String> texts = texts(rejected);
        assertTrue(texts.contains("距离太远"));
        assertTrue(texts.contains("离店铺太远"));
        // Polled rather than asserted at once, so the two markers may be placed some time after
        // the screen opens.
        final MapView map = view(rejected, R.id.mapView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marked(map, 39.92, 116.43) && marked(map, 39.93, 116.44);
            }
        });

        // From here on the rows found belong to the 退货 tab's list.
        waitFor(mine, "退货").performClick();
        View row = waitFor(mine, "示例市示例区示例小区9栋");
        // The row's own call button is tapped before the row, so the call flow is checked without
        // opening the details.
        row.findViewById(R.id.btn_call_store).performClick();
        // The button's click must have raised a permission request, which the helper answers as
        // granted.
        assertCallsStore(mine);

        row.performClick();
        final OrderReturnDetailsActivity returned = next(OrderReturnDetailsActivity.class);
        texts = texts(returned);
        // Each expected text doubles as the assertion message, so a failure names the text that is
        // missing.
        for (String text : new String[]{"示例餐厅", "8.0元(含小费：2.0元)", "2024-05-18 10:00:00", "2024-05-18 10:08:00", "客户要求", "客户不在家，联系不上"}) {
            assertTrue(text, texts.contains(text));
        }
        // The photo arrives after the screen opens; the wait ends once the ImageView holds a
        // BitmapDrawable.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) view(returned, R.id.iv_photo)).getDrawable() instanceof BitmapDrawable;
            }
        });
        click(returned, R.id.btn_call_store);
        assertCallsStore(returned);
    }

    @Test
    public void pullingUpStopsAfterTheLastPage() throws Exception {
        // The seeded reject plus these 20 gives 21 rows, one more than the page of 20.
        addRejects();
        MyOrderActivity mine = myOrders();
        waitFor(mine, "示例店19");
        OrderRejectListFragment rejects = tab(mine, OrderRejectListFragment.class);
        final PullToRefreshListView list = list(rejects);
        // the user pulls up: page 2 adds the last row (the one a pull without the server missed),
        // page 3 is empty and ends the pulling
        pullUpAcrossOutage(list, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                addRejects();
                return null;
            }
        }, 21);
        // After the pulls both directions are still allowed; only the next pull, which finds an
        // empty page, ends pulling up.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // The fragment's pull-up handler is called directly instead of through a gesture.
        rejects.onPullUpToRefresh(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START;
            }
        });
        // 21 rows: the full first page plus the one row of page 2, with nothing added by the empty
        // page.
        assertEquals(21, rows(list));
    }

    @Test
    public void returnedOrdersMissNoPageWhenAPullUpFails() throws Exception {
        // with the seeded one, 21 returned orders
        Callable<Object> returns = copies(1009, "2024-05-18 09");
        // Called once before the screen opens, so the first page already holds the copies; the
        // same callable then goes to pullUpAcrossOutage, as addRejects does in the paging test.
        returns.call();
        MyOrderActivity mine = myOrders();
        waitFor(mine, "退货").performClick();
        // This row exists only once the copies are listed, so the first page has loaded before the
        // pull-up starts.
        waitFor(mine, "示例平台P3019");
        pullUpAcrossOutage(list(tab(mine, OrderReturnFragment.class)), returns, 21);
    }

    @Test
    public void leavingBeforeTheListsAnswerIsQuiet() throws Exception {
        position(39.9000, 116.4000);
        Activity main = login("13800000001", "123456");
        // the server answers only once the user has gone back
        synchronized (backend) {
            ((NavigationView) view(main, R.id.nav_view)).getHeaderView(0).findViewById(R.id.rl_task).performClick();
            final MyOrderActivity mine = next(MyOrderActivity.class);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Both tab fragments must have built their views before the screen is left.
                    return tab(mine, OrderRejectListFragment.class).getView() != null
                            && tab(mine, OrderReturnFragment.class).getView() != null;
                }
            });
            // Leaving still inside the lock, so the held answers can only come after the screen is
            // gone.
            leave(mine);
        }
        // Runs once the lock is released, when the held answers reach a screen that has already
        // been left.
        answered();
    }

    /** 20 more rejects: with the seeded one, a full page of 20 and one more. */
    private static void addRejects() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Each store name carries its index, so 示例店19, waited for in the paging test, comes
            // from the last post.
            String entity = "{\"Fk_deliver_id\":1,\"store_name\":\"示例店" + i + "\",\"created_at\":\"2024-05-16 10:00:00\"}";
            // Each response is closed right away; only the side effect of the post is needed.
            new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "/api/Order/SaveOrderReject")
                    .post(new FormBody.Builder().add("entity", entity).build()).build()).execute().close();
        }
    }

    private static MyOrderActivity myOrders() throws Exception {
        // The position is set before login, so the app starts from a known location.
        position(39.9000, 116.4000);
        Activity main = login("13800000001", "123456");
        ((NavigationView) view(main, R.id.nav_view)).getHeaderView(0).findViewById(R.id.rl_task).performClick();
        return next(MyOrderActivity.class);
    }

    /** The user allows the call the screen asks for: the store is called. */
    private static void assertCallsStore(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // A single PERMISSION_GRANTED result is passed back with the request's own code and
        // permissions.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled must be the store's, taken from the backend's data.
        assertEquals("tel:13900000001", call.getDataString());
    }

}
