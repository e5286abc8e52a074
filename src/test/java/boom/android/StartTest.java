/*
 * Drives the launcher screen, GuideActivity, from a cold start and checks where it leads once its
 * splash delay ends. With no account saved in preferences, it leads to the login screen. With a
 * saved account that the server accepts, a background login first stores the rider in Realm, and
 * the splash then leads to the main screen.
 */
package boom.android;

import android.content.Intent;

import org.junit.Test;

import java.util.concurrent.Callable;

import boom.android.model.Deliver;
import boom.android.ui.activity.GuideActivity;
import boom.android.ui.activity.LoginActivity;
import boom.android.ui.activity.MainActivity;
import boom.android.utils.PreferenceUtils;
import boom.android.utils.RealmUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppHarness {

    @Test
    public void launcherWithNoSavedAccountOpensLoginAfterTheSplash() throws Exception {
        GuideActivity guide = start(GuideActivity.class, new Intent());
        // The two clock steps bracket the splash length: at 2900 ms the guide is still open, and
        // at 3000 ms it has started the login screen and is finishing.
        advance(2900);
        assertTrue(!guide.isFinishing());
        advance(100);
        next(LoginActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void launcherWithASavedAccountTheServerAcceptsOpensTheMainScreenAfterTheSplash() throws Exception {
        PreferenceUtils.putString("user_account", "13800000001");
        PreferenceUtils.putString("user_password", "e14fcd72fc01736928c70c08a0328de5");
        grantPermissions();
        GuideActivity guide = start(GuideActivity.class, new Intent());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A rider row in Realm marks the background login as done, so the clock is moved
                // on only after that.
                return RealmUtils.getFirst(Deliver.class) != null;
            }
        });
        assertEquals("13800000001", Deliver.currentDeliver().getMobile());
        advance(3000);
        next(MainActivity.class);
        assertTrue(guide.isFinishing());
    }
}
