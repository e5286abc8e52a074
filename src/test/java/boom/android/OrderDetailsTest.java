/*
 * Logs in at a fixed position, waits for a waiting order in the main list and opens its details.
 * The details must list the store, customer, fees, times and remarks, and draw markers at the
 * rider and the store. Tapping a 【导航】 link without the map app installed brings a prompt that
 * opens the store page; once a package with that name is installed, the other link starts a route
 * intent with the customer's coordinates. The store-photo link opens the big-image screen with the
 * photo's URL.
 */
package boom.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import boom.android.custom.TouchableSpan;
import boom.android.ui.activity.BigImageDialogActivity;
import boom.android.ui.activity.MainActivity;
import boom.android.ui.activity.OrderDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a waiting order's details, its route, the 【导航】 links and the store photo. */
public class OrderDetailsTest extends AppHarness {

    @Test
    public void rowClickShowsOrderRouteNavigationAndStorePhoto() throws Exception {
        position(39.9000, 116.4000);
        final MainActivity main = login("13800000001", "123456");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled because the order list fills only after login.
                return row(main.getWindow().getDecorView(), "示例平台P1001") != null;
            }
        });
        row(main.getWindow().getDecorView(), "示例平台P1001").performClick();
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        List<String> texts = texts(details);
        for (String text : new String[]{"示例水果店", "示例市示例区示例路3号【导航】", "70米", "2024-05-20 12:20:00", "【店铺照片】",
                "示例市示例区示例小区1栋【导航】", "210米", "取货后显示", "6.0(小费2.0)元", "D20241001", "请尽快送达", "我已到店"}) {
            assertTrue(text, texts.contains(text));
        }
        // the ride route runs from the rider to the store, both marked
        final MapView map = view(details, R.id.mapView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first point is the rider's position set above; the second is the store.
                return marked(map, 39.9000, 116.4000) && marked(map, 39.9005, 116.4005);
            }
        });

        // no AMap app: the prompt offers it from the store
        navigate(details, R.id.tv_getAddress);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("未安装高德地图"));
        // Confirming the prompt starts the market intent checked on the next line.
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // A package named as the map app is installed, so the next tap starts the route instead of
        // the prompt.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        navigate(details, R.id.tv_giveAddress);
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The data string is the failure message, so a mismatch shows the whole URI.
        assertTrue(route.getDataString(), route.getDataString().startsWith("androidamap://route?")
                && route.getDataString().contains("&dlat=39.902&dlon=116.402&dname=1栋"));

        click(details, R.id.tv_storePhoto);
        BigImageDialogActivity photo = next(BigImageDialogActivity.class);
        // The photo URL is built on the backend's own URL.
        assertEquals(backend.url() + "/files/photo.png", photo.getIntent().getStringExtra(BigImageDialogActivity.DATA_KEY));
    }

    /** Taps the 【导航】 link at the end of the address. */
    private static void navigate(Activity activity, int id) {
        TextView tv = view(activity, id);
        Spanned text = (Spanned) tv.getText();
        // The first TouchableSpan in the text is the link; calling onClick directly needs no touch
        // coordinates.
        text.getSpans(0, text.length(), TouchableSpan.class)[0].onClick(tv);
        idle();
    }

}
