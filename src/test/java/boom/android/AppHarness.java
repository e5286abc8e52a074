package boom.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.nearby.NearbySearch;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import boom.android.api.ApiClient;
import boom.android.ui.activity.LoginActivity;
import boom.android.ui.activity.MainActivity;
import boom.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the backend stand-in: the device's part (time, location,
 * permission answers, taps) for the tests and the start command.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static Backend backend;
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("boom.api.url", backend.url());
            System.setProperty("boom.fir.url", backend.url() + "/fir/latest");
        }
        backend.reset();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main thread has due, and lets background work (network, timers) go on. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on, running what falls due on the main thread. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main thread until the condition holds (network answers arrive meanwhile). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Idles until the requests under way have answered the screens that made them. */
    protected static void answered() throws Exception {
        Field client = ApiClient.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        final Dispatcher requests = ((OkHttpClient) client.get(null)).dispatcher();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests.runningCallsCount() == 0;
            }
        });
        idle();
    }

    /** The next activity the app started, created and shown. */
    protected static <T extends Activity> T next(Class<T> type) throws Exception {
        Activity activity = next();
        if (!type.isInstance(activity)) {
            throw new AssertionError("started " + activity.getClass().getName() + ", not " + type.getName());
        }
        return type.cast(activity);
    }

    protected static Activity next() throws Exception {
        final Intent[] intent = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        Class<? extends Activity> type = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        return start(type, intent[0]);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /**
     * Lets the requests still under way answer the screens that made them, then closes the screens
     * a test opened, so none of them hears the next test's events.
     */
    @After
    public void closeScreens() throws Exception {
        answered();
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        screens.clear();
        NearbySearch.getInstance(app()).stopUploadNearbyInfoAuto();
    }

    /** The user leaves the screen: it finishes and the system destroys it. */
    protected static void leave(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                screen.finish();
                controller.pause().stop().destroy();
            }
        }
    }

    /** Runs the action while the server is out of reach; it comes back with its seed data alone. */
    protected static void outage(Runnable action) throws Exception {
        int port = URI.create(backend.url()).getPort();
        backend.stop();
        try {
            action.run();
            answered();
        } finally {
            backend = Backend.start(port);
        }
    }

    /**
     * Once the list holds its first page of 20, the user pulls it up while the server is out of
     * reach, then again once it is back and holds what reseed adds: the list ends with the rows of
     * the page the first pull missed.
     */
    protected static void pullUpAcrossOutage(final PullToRefreshListView list, Callable<?> reseed, final int rows) throws Exception {
        // the list's pull gesture, as the pull-to-refresh library reports it
        final PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 20;
            }
        });
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        outage(new Runnable() {
            @Override
            public void run() {
                pull.onPullUpToRefresh(list);
            }
        });
        reseed.call();
        pull.onPullUpToRefresh(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == rows;
            }
        });
    }

    /** The tab's fragment of the screen's pager. */
    protected static <F extends Fragment> F tab(FragmentActivity screen, Class<F> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The order list of a tab. */
    protected static PullToRefreshListView list(Fragment tab) {
        return (PullToRefreshListView) tab.getView().findViewById(R.id.listview);
    }

    protected static int rows(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** A copy of a seeded order under a new id, platform number and creation time. */
    protected static JsonObject order(int from, int id, String createdAt) {
        JsonObject o = backend.order(from);
        o.addProperty("ID", id);
        o.addProperty("platform_num", "P" + id);
        o.addProperty("created_at", createdAt);
        return o;
    }

    /** 20 copies of a seeded order, ids 3000 on, made in that hour ("yyyy-MM-dd HH") from 10 past. */
    protected static Callable<Object> copies(final int from, final String hour) {
        return new Callable<Object>() {
            @Override
            public Object call() {
                for (int i = 0; i < 20; i++) {
                    backend.insert("orders", order(from, 3000 + i, hour + ":" + (10 + i) + ":00"));
                }
                return null;
            }
        };
    }

    /** The user allows every runtime permission the app asks for, and its running in the background. */
    protected static void grantPermissions() {
        PowerManager power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(app().getPackageName(), true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The device's position, as the location service reports it. */
    protected static void position(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    protected static <V extends View> V view(Activity activity, int id) {
        V view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        return view;
    }

    /** Logs the rider in through the login screen, as a user does, and answers the main screen. */
    protected static MainActivity login(String mobile, String password) throws Exception {
        grantPermissions();
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.account, mobile);
        type(login, R.id.password, password);
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    protected static void type(Activity activity, int id, String text) {
        EditText edit = view(activity, id);
        edit.setText(text);
    }

    protected static void click(Activity activity, int id) {
        view(activity, id).performClick();
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a person sees on the screen, in order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static View waitFor(final Activity screen, final String text) throws Exception {
        final View[] found = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = row(screen.getWindow().getDecorView(), text);
                return found[0] != null;
            }
        });
        return found[0];
    }
    /** The shown list row holding the text, or the text's own view outside lists. */
    protected static View row(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (v != null && !(v.getParent() instanceof ListView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v == null ? root : v;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = row(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
    /** The shown list row of the screen that holds the text, or null. */
    protected static View row(Activity screen, String text) {
        return row(screen.getWindow().getDecorView(), text);
    }
    protected static boolean marked(MapView map, double lat, double lon) {
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            if (Math.abs(marker.getPosition().latitude - lat) < 1e-6 && Math.abs(marker.getPosition().longitude - lon) < 1e-6) {
                return true;
            }
        }
        return false;
    }
    /** The showing dialog with that text (the update check may open another one meanwhile). */
    protected static Dialog shown(final String text) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                        found[0] = d;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
