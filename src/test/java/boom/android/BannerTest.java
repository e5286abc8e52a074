/*
 * Checks the main screen's ad banner for a logged-in rider. Once its pager holds two pages,
 * tapping the first must open the browser on that ad's link, and tapping the second must start no
 * screen at all.
 */
package boom.android;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import boom.android.ui.activity.BrowserActivity;
import boom.android.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BannerTest extends AppHarness {

    @Test
    public void adWithJumpToOpensItsPageAndAdWithoutDoesNothing() throws Exception {
        MainActivity main = login("13800000001", "123456");
        ConvenientBanner banner = view(main, R.id.banner);
        // The banner's first child is used as its ViewPager, and the wait below makes sure both ad
        // pages are attached before either one is clicked.
        final ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getChildCount() == 2;
            }
        });
        assertEquals(View.VISIBLE, banner.getVisibility());

        pager.getChildAt(0).performClick();
        BrowserActivity browser = next(BrowserActivity.class);
        WebView webView = view(browser, R.id.webView);
        assertEquals("https://www.example.com/promo", shadowOf(webView).getLastLoadedUrl());

        pager.getChildAt(1).performClick();
        // Runs pending main-thread work, so any screen the second click would start is already
        // queued before the check that none was.
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
