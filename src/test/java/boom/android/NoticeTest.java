/*
 * Pushes notices to the main screen as the push service's broadcasts and checks what the tip
 * banner shows and what is kept under JPushReceiver.NOTICE_KEY. A notice stays up until closed and
 * comes back on the next resume while its end date is still ahead; from the start of its end date
 * a resume hides it. A notice with hidden_hint 1, or a message that is not JSON, is neither shown
 * nor stored. Each test first waits for, and closes, the new-order tip that follows login, so the
 * banner is free.
 */
package boom.android;

import android.app.Instrumentation;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.concurrent.Callable;

import boom.android.application.AppConfig;
import boom.android.application.JPushReceiver;
import boom.android.ui.activity.MainActivity;
import boom.android.utils.DateUtils;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class NoticeTest extends AppHarness {

    @Test
    public void pushedNoticeIsShownStoredAndShownAgainOnResume() throws Exception {
        MainActivity main = loggedIn();
        // One day in milliseconds ahead, formatted to the day, so the end date is tomorrow.
        String endedAt = DateUtils.format("yyyy-MM-dd", System.currentTimeMillis() + 86400000L);
        String notice = "{\"ID\":7,\"hidden_hint\":0,\"notice_content\":\"今晚系统维护\",\"ended_at\":\"" + endedAt + "\"}";
        push(notice);
        assertEquals("今晚系统维护", tip(main));
        // The stored value is the pushed JSON text exactly as it came.
        assertEquals(notice, AppConfig.getString(JPushReceiver.NOTICE_KEY, "NULL"));

        click(main, R.id.tv_action);
        assertNull(tip(main));
        reopen(main);
        assertEquals("今晚系统维护", tip(main));
    }

    @Test
    public void noticeIsHiddenOnResumeFromTheStartOfItsEndDate() throws Exception {
        MainActivity main = loggedIn();
        push("{\"ID\":9,\"hidden_hint\":0,\"notice_content\":\"今日停运\",\"ended_at\":\""
                + DateUtils.format("yyyy-MM-dd", System.currentTimeMillis()) + "\"}");
        assertEquals("今日停运", tip(main));
        reopen(main);
        assertNull(tip(main));
    }

    @Test
    public void hiddenOrMalformedNoticeIsNeitherShownNorStored() throws Exception {
        MainActivity main = loggedIn();
        push("{\"ID\":8,\"hidden_hint\":1,\"notice_content\":\"不显示\",\"ended_at\":\"2099-01-01\"}");
        push("今晚系统维护");
        assertNull(tip(main));
        // NULL is the default given to getString, so getting it back means nothing was stored
        // under the key.
        assertEquals("NULL", AppConfig.getString(JPushReceiver.NOTICE_KEY, "NULL"));
    }

    /** The main screen once its first order list, and with it the new-order tip, has come. */
    private static MainActivity loggedIn() throws Exception {
        final MainActivity main = login("13800000001", "123456");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您有新的“待取货”订单".equals(tip(main));
            }
        });
        // Closing the new-order tip makes tip() return null until a notice comes.
        click(main, R.id.tv_action);
        return main;
    }

    /** The text of the tip banner, or null while it is hidden. */
    private static String tip(MainActivity main) {
        // isShown is true only when the banner and every ancestor are visible and attached.
        return view(main, R.id.layout_tip_msg).isShown() ? ((TextView) view(main, R.id.tv_msg)).getText().toString() : null;
    }

    /** The push service's broadcast of a custom message to the app. */
    private static void push(String notice) throws Exception {
        // Category and package are the app's own, and the notice text rides as the msg field of
        // the JSON in EXTRA_EXTRA.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(app().getPackageName()).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, new org.json.JSONObject().put("msg", notice).toString());
        app().sendBroadcast(intent);
        // Idling lets the receiver run before the caller asserts.
        idle();
    }

    /** The rider leaves the main screen and comes back to it. */
    private static void reopen(MainActivity main) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause then resume, the order in which a screen is left and returned to.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        idle();
    }
}
