/*
 * Exercises the waiting-orders tab of the main screen against the backend. It covers the first
 * load, paging by pull gestures, and reloads after a failed load, from the toolbar and from a duty
 * tick. It also covers the row actions: arrival at the store, pick-up with a camera photo and a
 * crop, and reject through the reject form, started either from the row or from the details
 * screen. Helpers reach into the pull-to-refresh list to read its wrapped adapter and to find
 * laid-out rows by platform number. Most checks wait until the screen or the backend's copy of a
 * row reaches the expected state, rather than stepping a fixed time.
 */
package boom.android;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import boom.android.adpter.OrderWaitAdapter;
import boom.android.model.Order;
import boom.android.ui.activity.MainActivity;
import boom.android.ui.activity.OrderDetailsActivity;
import boom.android.ui.activity.OrderRejectCommitActivity;
import boom.android.ui.fragment.OrderDeliveringListFragment;
import boom.android.ui.fragment.OrderWaitListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets all rows of the list be laid out, which matters because row() scans only
 * the ListView's laid-out children and could not find rows below the screen's end.
 */
@Config(qualifiers = "w360dp-h1500dp")
public class WaitingOrdersTest extends AppHarness {
    /**
     * The waiting list's endpoint, refused for a while by the failed-load test.
     */
    private static final String LIST = "/api/Order/GetOrderByDeliverID";

    @Test
    public void onDutyTickPutsNewWaitingOrdersOnTopWithTipAndSound() throws Exception {
        // Collects the shadow of every MediaPlayer as it is created, so the sound of the tick can
        // be told from earlier ones by count alone.
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each data source gets a 1000 ms duration and no preparation delay, since Robolectric's
        // media player needs media info for every source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        MainActivity main = login("13800000001", "123456");
        final OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        row(tab, "P1001");
        view(main, R.id.tv_action).performClick();
        // Counted after the first load and the tv_action click, so only players made by the tick
        // below are expected beyond this number.
        int sounds = players.size();
        // Order 1011 comes after the first load, so only the tick can bring it, and the expected
        // list puts it above the three seeded waiting orders.
        backend.insert("orders", order(1003, 1011, "2024-05-20 12:00:00"));

        onDuty(main);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four rows, the three seeded ones plus 1011, show that the tick's reload has
                // reached the adapter.
                return adapter(tab).getCount() == 4;
            }
        });
        assertEquals("[1011, 1001, 1002, 1003]", ids(tab));
        assertTrue(view(main, R.id.layout_tip_msg).isShown());
        assertEquals("您有新的“待取货”订单", ((TextView) view(main, R.id.tv_msg)).getText().toString());
        // Exactly one more player means the tick played one sound; its data source is set and it
        // has been started.
        assertEquals(sounds + 1, players.size());
        // new_order.mp3 plays in a new player
        assertTrue(players.get(sounds).getDataSource() != null);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(sounds).getState());
        // a row without a tip keeps its price at the right, apart from the platform number
        View plain = row(tab, "P1002");
        assertTrue(plain.findViewById(R.id.income).getLeft() > plain.findViewById(R.id.number).getRight());
    }

    @Test
    public void pullDownAndPullUpPageThroughWaitingOrdersUntilAnEmptyPage() throws Exception {
        // Twenty more waiting orders make 23 in all. Minutes 10 to 29 keep two digits, so the text
        // order of created_at, which the backend sorts on, matches the time order.
        for (int i = 0; i < 20; i++) {
            backend.insert("orders", order(1003, 2000 + i, "2024-05-19 10:" + (10 + i) + ":00"));
        }
        MainActivity main = login("13800000001", "123456");
        final OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        row(tab, "P1001");
        final PullToRefreshListView list = view(tab.getView(), R.id.listview);
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // the list's pull gestures, as the pull-to-refresh library reports them to the tab
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener2");

        // The first page holds 20 rows. The pull-up fetches page 2 with the other 3, making 23. A
        // second pull-up gets an empty page, so the list stops offering pull-up and shows
        // PULL_FROM_START. The pull-down then reloads page 1 alone, back to 20 rows with BOTH.
        pull.onPullUpToRefresh(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(tab).getCount() == 23;
            }
        });
        // All 23 rows must still be waiting orders, state 0, so the second page was asked for with
        // the same state as the first.
        for (int i = 0; i < 23; i++) {
            assertEquals(0, ((Order) adapter(tab).getItem(i)).getState());
        }
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        pull.onPullUpToRefresh(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START;
            }
        });
        assertEquals(23, adapter(tab).getCount());

        pull.onPullDownToRefresh(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(tab).getCount() == 20 && list.getMode() == PullToRefreshBase.Mode.BOTH;
            }
        });
    }

    @Test
    public void refreshButtonReloadsAfterAFailedLoad() throws Exception {
        // While refused, the list endpoint answers FALSE 服务器繁忙, so the first load ends in the
        // error text with the refresh button.
        backend.refuse(LIST, true);
        MainActivity main = login("13800000001", "123456");
        final OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(tab.getView()).contains("加载数据出错");
            }
        });
        // Turned back on before the click, so only the button's reload can bring the rows.
        backend.refuse(LIST, false);
        View button = view(tab.getView(), R.id.btn_refresh);
        assertTrue(button.isShown());
        button.performClick();
        row(tab, "P1001");
        // A shown row and a hidden empty layout show that the reload replaced the error state.
        assertFalse(view(tab.getView(), R.id.layout_empty).isShown());
    }

    @Test
    public void leavingWhileTheListReloadsIsQuiet() throws Exception {
        MainActivity main = login("13800000001", "123456");
        OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        row(tab, "P1001");
        PullToRefreshListView list = view(tab.getView(), R.id.listview);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        // the server answers the pull only once the user has left
        synchronized (backend) {
            // Holding the backend's lock stalls its API handler, which answers inside
            // synchronized(this), so the pull's reply cannot arrive until main has been left and
            // the lock is released.
            pull.onPullDownToRefresh(list);
            leave(main);
        }
        // With no assertion of its own, the test only checks that leaving and the late reply throw
        // nothing.
        answered();
    }

    @Test
    public void toolbarRefreshMenuReloadsTheWaitingList() throws Exception {
        MainActivity main = login("13800000001", "123456");
        OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        row(tab, "P1001");
        backend.insert("orders", order(1003, 1011, "2024-05-20 12:00:00"));
        Toolbar toolbar = view(main, R.id.toolbar);
        advance(100);
        assertEquals("刷新", toolbar.getMenu().findItem(R.id.action_refresh).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        // Order 1011 was inserted after the first load, so its row appears only if the refresh
        // menu item reloads the list.
        row(tab, "P1011");
    }

    @Test
    public void arrivedAtStoreIsReportedAndTheRowOffersPickUp() throws Exception {
        MainActivity main = login("13800000001", "123456");
        OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        row(tab, "P1001").findViewById(R.id.btn_arrived_store).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(dialog().getWindow().getDecorView()).contains("上报成功");
            }
        });
        // Arrival only stamps arrived_store_at and the order stays waiting, state 0. The row then
        // offers pick-up in place of the arrival and reject buttons.
        assertFalse(backend.order(1001).get("arrived_store_at").getAsString().isEmpty());
        assertEquals(0, backend.order(1001).get("state").getAsInt());
        View row = row(tab, "P1001");
        assertTrue(row.findViewById(R.id.btn_pick_up).isShown());
        assertFalse(row.findViewById(R.id.btn_arrived_store).isShown());
        assertFalse(row.findViewById(R.id.btn_reject).isShown());
    }

    @Test
    public void pickUpNearTheStoreUploadsThePhotoAndMovesTheOrderToDelivering() throws Exception {
        // This position is near enough for pick-up. The far test differs only by 0.01° of
        // latitude, about 1.1 km, and is refused.
        position(39.9, 116.4);
        MainActivity main = login("13800000001", "123456");
        final OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        row(tab, "P1002").findViewById(R.id.btn_pick_up).performClick();
        photo(main);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(dialog().getWindow().getDecorView()).contains("取餐成功");
            }
        });
        JsonObject order = backend.order(1002);
        // Pick-up moves the order to state 1, with a photo path under /upload/ from the upload
        // endpoint and a pick_up_at time. It then leaves the waiting list, and its address shows
        // up in the delivering tab.
        assertEquals(1, order.get("state").getAsInt());
        assertTrue(order.get("order_photo").getAsString().startsWith("/upload/"));
        assertFalse(order.get("pick_up_at").getAsString().isEmpty());
        assertFalse(ids(tab).contains("1002"));
        final Fragment delivering = tab(main, OrderDeliveringListFragment.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(delivering.getView()).contains("示例市示例区示例小区2栋");
            }
        });
    }

    @Test
    public void pickUpFarFromTheStoreIsRefused() throws Exception {
        position(39.91, 116.4);
        MainActivity main = login("13800000001", "123456");
        OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        row(tab, "P1002").findViewById(R.id.btn_pick_up).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("距离太远"));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Request code 2 is the camera request that photo() expects, so the far position must not
        // open the camera; another started activity, or none, is allowed.
        assertTrue(started == null || started.requestCode != 2);
    }

    @Test
    public void pickUpRefusedByTheServerLeavesTheOrderAsItWas() throws Exception {
        position(39.9, 116.4);
        MainActivity main = login("13800000001", "123456");
        final OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        // Only UpdateOrder is refused; other calls, such as the photo upload, still answer
        // normally.
        backend.refuse("/api/Order/UpdateOrder", true);
        row(tab, "P1002").findViewById(R.id.btn_pick_up).performClick();
        photo(main);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(dialog().getWindow().getDecorView()).contains("取餐失败，稍后重试");
            }
        });
        // Order 1002 sits at position 1, after 1001. Its local copy must keep its waiting state,
        // no photo and the ARRIVED_STORE action, and so must the server's row.
        Order order = (Order) adapter(tab).getItem(1);
        assertEquals(1002, order.getId());
        assertEquals(0, order.getState());
        assertNull(order.getOrder_photo());
        assertEquals(Order.Action.ARRIVED_STORE, order.getAction());
        assertEquals(0, backend.order(1002).get("state").getAsInt());
    }

    @Test
    public void rejectNeedsReasonAndDescriptionThenLeavesTheList() throws Exception {
        MainActivity main = login("13800000001", "123456");
        OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        row(tab, "P1001").findViewById(R.id.btn_reject).performClick();
        final OrderRejectCommitActivity form = next(OrderRejectCommitActivity.class);
        assertTrue(texts(form).contains("示例水果店"));
        View submit = view(form, R.id.btn_reject);
        type(form, R.id.editText, "太远了");
        // Submit needs both a picked reason and a description: typing alone leaves it off, picking
        // a reason turns it on, and clearing the text turns it off again.
        assertFalse(submit.isEnabled());
        reason(form, 0);
        assertTrue(submit.isEnabled());
        type(form, R.id.editText, "");
        assertFalse(submit.isEnabled());
        type(form, R.id.editText, "太远了");
        submit.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        assertEquals("[1002, 1003]", ids(tab));
        // The backend marks a rejected order with state 5.
        assertEquals(5, backend.order(1001).get("state").getAsInt());
        // get(1) is the reject this test saved, after the single seeded one; picker entry 0 is
        // stored as 距离太远.
        JsonObject reject = backend.table("rejects").get(1);
        assertEquals(1001, reject.get("Fk_order_id").getAsInt());
        assertEquals("距离太远", reject.get("reject_type").getAsString());
        assertEquals("太远了", reject.get("reject_description").getAsString());
    }

    @Test
    public void fromTheDetailsArrivalRedrawsTheRowAndRejectRemovesIt() throws Exception {
        MainActivity main = login("13800000001", "123456");
        final OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        row(tab, "P1001").performClick();
        // The row click opens the details screen, and arrival is reported from there; the wait
        // below covers the row being redrawn once the details screen has reported it.
        click(next(OrderDetailsActivity.class), R.id.btn_arrived_store);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return row(tab, "P1001").findViewById(R.id.btn_pick_up).isShown();
            }
        });
        assertFalse(backend.order(1001).get("arrived_store_at").getAsString().isEmpty());

        row(tab, "P1003").performClick();
        final OrderDetailsActivity details = next(OrderDetailsActivity.class);
        click(details, R.id.btn_reject);
        OrderRejectCommitActivity form = next(OrderRejectCommitActivity.class);
        reason(form, 2);
        type(form, R.id.editText, "店家关门");
        click(form, R.id.btn_reject);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the details screen closes after the form submits, and order 1003
                // has left the waiting list.
                return details.isFinishing() && !ids(tab).contains("1003");
            }
        });
        assertEquals(5, backend.order(1003).get("state").getAsInt());
    }

    @Test
    public void rejectAfterAnAutoRefreshAddedOrdersRemovesTheRejectedRow() throws Exception {
        MainActivity main = login("13800000001", "123456");
        final OrderWaitListFragment tab = tab(main, OrderWaitListFragment.class);
        row(tab, "P1002").findViewById(R.id.btn_reject).performClick();
        OrderRejectCommitActivity form = next(OrderRejectCommitActivity.class);
        // while the form is open, an upload tick brings a new order to the top
        backend.insert("orders", order(1003, 1011, "2024-05-20 12:00:00"));
        onDuty(main);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(tab).getCount() == 4;
            }
        });
        // When the form opened, 1002 sat at position 1. After the tick the list is [1011, 1001,
        // 1002, 1003] and 1001 holds that position. The expected [1011, 1001, 1003] therefore
        // shows that the row removed is 1002's own and not whatever now sits at its old position.
        reason(form, 1);
        type(form, R.id.editText, "费用太低");
        click(form, R.id.btn_reject);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(tab).getCount() == 3;
            }
        });
        assertEquals("[1011, 1001, 1003]", ids(tab));
    }

    /**
     * Clicks rl_off_duty in the navigation header; the tests that call this then wait for the
     * waiting list to be reloaded with the new order.
     */
    private static void onDuty(MainActivity main) {
        ((NavigationView) view(main, R.id.nav_view)).getHeaderView(0).findViewById(R.id.rl_off_duty).performClick();
    }

    private static OrderWaitAdapter adapter(Fragment tab) {
        // The pull-to-refresh list's inner ListView holds the list's adapter wrapped in a
        // HeaderViewListAdapter, so the OrderWaitAdapter is unwrapped from it.
        ListView list = ((PullToRefreshListView) view(tab.getView(), R.id.listview)).getRefreshableView();
        // Gives null before the tab has set any adapter.
        return list.getAdapter() == null ? null : (OrderWaitAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds text such as "[1011, 1001, 1002, 1003]" from the adapter in list order, which the
     * assertions compare as strings.
     */
    private static String ids(Fragment tab) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter(tab).getCount(); i++) {
            ids.add(((Order) adapter(tab).getItem(i)).getId());
        }
        return ids.toString();
    }

    /** The shown row of the order with that platform number, once it is there. */
    private static View row(final Fragment tab, final String number) throws Exception {
        final View[] row = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = ((PullToRefreshListView) view(tab.getView(), R.id.listview)).getRefreshableView();
                // Only laid-out children are scanned, and if two rows match, the last one wins.
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView tv = list.getChildAt(i).findViewById(R.id.number);
                    // The number view shows 示例平台 followed by the platform number, so P1001 is
                    // looked for as 示例平台P1001.
                    if (tv != null && tv.getText().toString().equals("示例平台" + number)) {
                        row[0] = list.getChildAt(i);
                    }
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    /**
     * Returns the view as whatever type the caller assigns it to. A missing view fails at once
     * with its id in the message, while a wrong type fails only where the caller uses it.
     */
    private static <V extends View> V view(View root, int id) {
        V v = root.findViewById(id);
        assertTrue("no view " + id, v != null);
        return v;
    }

    /** The camera takes a photo and the crop screen keeps it whole. */
    private static void photo(MainActivity main) throws Exception {
        // Each result must be delivered before the next started activity is taken, since the crop
        // screen is started only in answer to the camera result.
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        // Request code 2 marks the camera request.
        assertEquals(2, camera.requestCode);
        // The photo is written to the uri the app put in the camera intent's EXTRA_OUTPUT, before
        // the result is sent.
        copyPhoto((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri dest = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        copyPhoto(dest);
        // The crop result carries its output uri back in UCrop.EXTRA_OUTPUT_URI, the extra the app
        // reads the cropped photo's uri from.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, dest));
    }

    private static void copyPhoto(Uri to) throws Exception {
        // Overwrites any file at the uri's path with the sample photo, as a camera or crop screen
        // would write it.
        Files.copy(new File("stubs/backend/files/photo.png").toPath(), new File(to.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Picks the reject reason at that place in the picker. */
    private static void reason(Activity form, int which) {
        // Opens the reason picker through tv_type, clicks the list item at that position, then
        // idles so the pick reaches the form before the caller checks it.
        click(form, R.id.tv_type);
        ((AlertDialog) dialog()).getListView().performItemClick(null, which, which);
        idle();
    }
}
