package boom.android;

import android.content.Intent;

import org.junit.Test;

import boom.android.ui.activity.GuideActivity;
import boom.android.ui.activity.LoginActivity;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppHarness {

    @Test
    public void launcherWithNoSavedAccountOpensLoginAfterTheSplash() throws Exception {
        GuideActivity guide = start(GuideActivity.class, new Intent());
        advance(2900);
        assertTrue(!guide.isFinishing());
        advance(100);
        next(LoginActivity.class);
        assertTrue(guide.isFinishing());
    }
}
