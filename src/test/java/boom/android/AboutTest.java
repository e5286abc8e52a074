/*
 * Drives the About screen after a harness login: its WebView loads a fixed authorization page,
 * then asks the page for its token by script. The test plays the page's side by calling the bridge
 * registered as token directly, checking that a token handed to it is toasted and that asking for
 * orders opens MyOrderActivity.
 */
package boom.android;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import boom.android.ui.activity.AboutActivity;
import boom.android.ui.activity.MainActivity;
import boom.android.ui.activity.MyOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppHarness {

    @Test
    public void aboutPageLoadsAndItsScriptBridgeToastsAndOpensTheOrders() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rl_about);
        AboutActivity about = next(AboutActivity.class);
        assertEquals("关于我们", about.getTitle().toString());
        WebView web = view(about, R.id.webView);
        assertEquals("https://open-api-sandbox.shop.ele.me/qrauthorize?code=YOUR_AUTH_CODE", shadowOf(web).getLastLoadedUrl());
        // Robolectric runs no page, so the client's finish callback is invoked by hand; the app
        // must answer it by loading the getToken script URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:getToken()", shadowOf(web).getLastLoadedUrl());

        AboutActivity.MyJavaScriptInstance bridge = (AboutActivity.MyJavaScriptInstance) shadowOf(web).getJavascriptInterface("token");
        bridge.setToken("授权令牌");
        assertEquals("授权令牌", ShadowToast.getTextOfLatestToast());
        bridge.startOrderList();
        next(MyOrderActivity.class);
    }
}
