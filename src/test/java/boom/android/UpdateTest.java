/*
 * Checks the update prompt that follows a login. When the served version is newer, the test
 * confirms the dialog that shows the release notes. It then waits for the app to start an install
 * intent and checks that the intent views the apk on external storage and that the file holds the
 * same bytes as the served app.apk. When the installed version code is raised to 2, the test waits
 * for the background check thread to end and expects no prompt.
 */
package boom.android;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppHarness {

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        login("13800000001", "123456");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updateDialog() != null;
            }
        });
        List<String> texts = texts(updateDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("1. 新增故障报修\n2. 修复已知问题") && texts.contains("现在更新"));
        // The confirm button of the SweetAlert dialog is the one labelled 现在更新 above, and clicking
        // it starts the download.
        updateDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        // A one-element array lets the anonymous Callable, which can only read final locals, hand
        // the intent it found back to the test.
        final Intent[] install = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return install[0] != null;
            }
        });
        // The intent must view this file as an apk, and its bytes must equal
        // stubs/backend/files/app.apk, the file the backend serves.
        File apk = new File(Environment.getExternalStorageDirectory(), "HGS_POS/apk/Boom1.1.apk");
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(Uri.fromFile(apk), install[0].getData());
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/app.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void sameVersionOffersNoUpdate() throws Exception {
        // Raising the installed versionCode to 2 through the package manager shadow makes the
        // served version count as the one already installed.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        login("13800000001", "123456");
        // Lets queued main-looper work run first, so that the wait below is not met just because
        // the FIR thread has not been started yet.
        idle();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !checking();
            }
        });
        // The answer is posted to the main looper, so it must run before the assert; otherwise a
        // missing dialog could only mean the answer had not been handled yet.
        idle();
        assertNull(updateDialog());
    }

    /** Whether the update service stand-in's request is still under way (its answer then comes on the main looper). */
    private static boolean checking() {
        // getAllStackTraces lists only live threads, so the check counts as finished once the FIR
        // thread has ended.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("FIR".equals(thread.getName())) {
                return true;
            }
        }
        return false;
    }

    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Shown dialogs stay in this list after they are dismissed, so only one that is still
            // showing and carries the new-version title is returned.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("发现新版本")) {
                return dialog;
            }
        }
        return null;
    }
}
