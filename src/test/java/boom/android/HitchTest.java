/*
 * Checks the fault-report screen opened from the drawer. A filled description is stored by the
 * backend with the rider's ID, and the screen closes after the success dialog. An empty
 * description sets a field error and sends nothing. Dialogs are found by their text among all
 * shown ones, not taken as the latest.
 */
package boom.android;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.JsonObject;

import boom.android.ui.activity.HitchActivity;
import boom.android.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HitchTest extends AppHarness {

    @Test
    public void faultReportFromDrawerIsRecordedByTheServer() throws Exception {
        final HitchActivity hitch = openHitch();
        type(hitch, R.id.et_description, "手机无法定位");
        click(hitch, R.id.btn_submit);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialog("提交成功") != null;
            }
        });
        // Exactly one row is expected: the report, tagged with rider 1.
        List<JsonObject> troubles = backend.table("troubles");
        assertEquals(1, troubles.size());
        assertEquals("手机无法定位", troubles.get(0).get("description").getAsString());
        assertEquals(1, troubles.get(0).get("Fk_deliver_id").getAsInt());
        shownDialog("提交成功").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertTrue(hitch.isFinishing());
    }

    @Test
    public void emptyDescriptionIsRefusedBeforeAnyRequest() throws Exception {
        HitchActivity hitch = openHitch();
        click(hitch, R.id.btn_submit);
        assertNotNull(((EditText) view(hitch, R.id.et_description)).getError());
        // No submitting dialog and an empty table together show that the request was never sent.
        assertNull(shownDialog("正在提交"));
        assertTrue(backend.table("troubles").isEmpty());
    }

    /** The showing dialog with that text, or null: the update check may open its own dialog meanwhile. */
    private static Dialog shownDialog(String text) {
        // Goes through every dialog shown so far and returns the first one that is still showing
        // and contains the text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    private static HitchActivity openHitch() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rl_hitch);
        return next(HitchActivity.class);
    }
}
