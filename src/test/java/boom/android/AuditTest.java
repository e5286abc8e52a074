/*
 * Exercises identity audit from the main screen's info row. A rider not yet audited fills name, id
 * number and profession, then takes two photos through picker and uCrop; each cropped photo is
 * uploaded and 提交 enables only when every field and photo checks out. Submitting must move the
 * rider to state 3 on the server and locally. An audited rider gets a read-only screen whose
 * photos open large, and the storage-permission prompt must not come back once closed after a
 * permanent denial.
 */
package boom.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import boom.android.model.Deliver;
import boom.android.ui.activity.AuditIdentityActivity;
import boom.android.ui.activity.BigImageDialogActivity;
import boom.android.ui.activity.MainActivity;
import boom.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuditTest extends AppHarness {

    /**
     * A real image file whose bytes are copied into uCrop's output, since uCrop itself never runs
     * here.
     */
    private static final File PHOTO = new File("stubs/backend/files/photo.png");

    @Test
    public void unauditedRiderSubmitsIdentityWithPhotosAndWaitsForAudit() throws Exception {
        MainActivity main = login("13800000002", "123456");
        click(main, R.id.ll_info);
        final AuditIdentityActivity audit = next(AuditIdentityActivity.class);
        type(audit, R.id.real_name, "赵六");
        type(audit, R.id.id_card, "110101199202021234");
        click(audit, R.id.tv_profession);
        // Item 1 of the profession list; the label check below shows which text it sets.
        choose(1);
        assertEquals("社会人员", texts(view(audit, R.id.tv_profession)).get(0));
        // Name, id and profession are filled, but with no uploaded photos 提交 stays off.
        assertFalse(view(audit, R.id.btn_submit).isEnabled());

        click(audit, R.id.iv_card_avatar);
        choose(1);
        // A null pick answers the camera item: the photo arrives with no data Uri.
        crop(audit, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(audit, R.id.iv_card_avatar);
            }
        });
        // Only one of the two photos is in, so 提交 must still be off.
        assertFalse(view(audit, R.id.btn_submit).isEnabled());
        Thread.sleep(1000); // the photo taps share one listener, which drops a tap within a second of the last
        click(audit, R.id.iv_front_card);
        choose(0);
        // Item 0 picks from storage, so the picker's result carries the photo's Uri.
        crop(audit, new Intent().setData(Uri.fromFile(PHOTO)));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the uploaded photo and the enabled button arrive after a network round
                // trip, hence the wait.
                return view(audit, R.id.btn_submit).isEnabled() && shows(audit, R.id.iv_front_card);
            }
        });
        click(audit, R.id.btn_submit);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(dialog().getWindow().getDecorView()).contains("提交成功，请等待审核");
            }
        });
        JsonObject rider = backend.rider("13800000002");
        // The server's copy is the proof the submission went through; the stored photo paths must
        // lie under the upload folder.
        assertEquals(3, rider.get("state").getAsInt());
        assertEquals("赵六", rider.get("real_name").getAsString());
        assertEquals("社会人员", rider.get("profession").getAsString());
        assertTrue(rider.get("id_hand_photo").getAsString().startsWith("/upload/"));
        assertTrue(rider.get("id_front_photo").getAsString().startsWith("/upload/"));
        assertEquals(3, Deliver.currentDeliver().getState());
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The screen closes only after the confirm, once a second has passed on the clock.
        advance(1000);
        assertTrue(audit.isFinishing());
    }

    @Test
    public void auditedRiderSeesReadOnlyScreenAndOpensPhotoBig() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.ll_info);
        AuditIdentityActivity audit = next(AuditIdentityActivity.class);
        assertEquals("身份信息", audit.getTitle().toString());
        assertFalse(view(audit, R.id.btn_submit).isShown());
        assertFalse(view(audit, R.id.real_name).isEnabled());
        assertFalse(view(audit, R.id.tv_profession).isEnabled());
        click(audit, R.id.iv_front_card);
        BigImageDialogActivity big = next(BigImageDialogActivity.class);
        // The photo path the server keeps is shown from the backend's own address.
        assertEquals(backend.url() + "/files/photo.png", big.getIntent().getStringExtra(BigImageDialogActivity.DATA_KEY));
    }

    /** Rider 4 is under audit with every field filled in: each check alone turns 提交 off. */
    @Test
    public void submitNeedsNameFullIdNumberAndUploadedPhotos() throws Exception {
        MainActivity main = login("13800000004", "123456");
        click(main, R.id.ll_info);
        final AuditIdentityActivity audit = next(AuditIdentityActivity.class);
        assertEquals("身份审核", audit.getTitle().toString());
        assertTrue(view(audit, R.id.btn_submit).isEnabled());
        // Clearing the name alone must turn 提交 off.
        type(audit, R.id.real_name, "");
        assertFalse(view(audit, R.id.btn_submit).isEnabled());
        type(audit, R.id.real_name, "王五");
        // Fourteen digits are rejected; the fifteen-digit form below is accepted.
        type(audit, R.id.id_card, "11010119900101");
        assertFalse(view(audit, R.id.btn_submit).isEnabled());
        type(audit, R.id.id_card, "110101900101123");
        assertTrue(view(audit, R.id.btn_submit).isEnabled());

        // a photo whose upload fails empties its slot until a new one is uploaded
        int port = URI.create(backend.url()).getPort();
        click(audit, R.id.iv_card_avatar);
        choose(1);
        // The server goes down after the camera choice but before the crop, so this photo's upload
        // is the one that fails.
        backend.stop();
        try {
            crop(audit, null);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !view(audit, R.id.btn_submit).isEnabled();
                }
            });
        } finally {
            // Restarting on the same port keeps the address the app was given valid for the tests
            // that follow.
            backend = Backend.start(port);
        }
        // The toast names which photo failed, so the rider knows which slot to redo.
        assertEquals("身份证自拍照上传失败，请重试", ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void closingTheStoragePromptAsksNoMore() throws Exception {
        MainActivity main = login("13800000002", "123456");
        // Storage is denied before the audit screen opens, so the screen asks for it on start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.ll_info);
        AuditIdentityActivity audit = next(AuditIdentityActivity.class);
        // the user refuses storage for good, then closes the prompt
        ShadowActivity.PermissionsRequest asked = shadowOf(audit).getLastRequestedPermission();
        audit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shown("权限不足").findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        advance(1000);
        // The same request object proves closing the prompt started no new permission request.
        assertSame(asked, shadowOf(audit).getLastRequestedPermission());
    }

    /** Whether the photo slot shows a picture rather than the camera sign. */
    private static boolean shows(Activity activity, int id) {
        // A BitmapDrawable means a decoded photo is shown; the placeholder is some other drawable.
        return ((ImageView) view(activity, id)).getDrawable() instanceof BitmapDrawable;
    }

    /** Picks item which of the list dialog the app shows. */
    private static void choose(int which) {
        ListView list = ((AlertDialog) dialog()).getListView();
        // No row view is needed: position and id are both which, which the list dialog uses to
        // pick the item.
        list.performItemClick(null, which, which);
        idle();
    }

    /** Answers the picker the app started (camera when pick is null), then uCrop with a real image. */
    private static void crop(Activity activity, Intent pick) throws Exception {
        // The first result answers the camera or gallery the photo slot started; only then does
        // the app start uCrop.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, pick);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Checks the second request really is a uCrop one before answering it.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri dest = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The app expects an image at the output Uri, so the test writes one there itself.
        Files.copy(PHOTO.toPath(), new File(dest.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, dest));
    }
}
