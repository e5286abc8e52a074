/*
 * Drives the rider's withdrawal-account screens end to end against the test backend, reaching the
 * settings list through the wallet screen. Each action is taken in the UI and then confirmed
 * twice: on screen, by finding the account's row, and in the backend's accounts table, looked up
 * by ID. Adding and editing happen in a screen started for a result, so answer must hand that
 * result back to the settings screen before its list changes. The second test stops the backend
 * during a submit and restarts it on the same port, so the retry reaches it.
 */
package boom.android;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

import boom.android.model.DeliverWithdrawAccount;
import boom.android.ui.activity.CashActivity;
import boom.android.ui.activity.CashAddActivity;
import boom.android.ui.activity.CashSettingsActivity;
import boom.android.ui.activity.MainActivity;
import boom.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CashAccountTest extends AppHarness {

    @Test
    public void riderAddsEditsSetsDefaultAndDeletesAccounts() throws Exception {
        final CashSettingsActivity settings = openSettings();
        click(settings, R.id.btn_add);
        CashAddActivity add = next(CashAddActivity.class);
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_alipay_account, "zs@example.org");
        click(add, R.id.btn_submit);
        answer(settings, add);
        // IDs 1 and 2 are accounts already present, which later steps check, so the added account
        // is expected as ID 3.
        assertEquals("zs@example.org", account(3).get("alipay_account").getAsString());

        row(settings, "zs@example.org").findViewById(R.id.tv_edit).performClick();
        CashAddActivity edit = next(CashAddActivity.class);
        assertEquals("zs@example.org", ((TextView) view(edit, R.id.et_alipay_account)).getText().toString());
        type(edit, R.id.et_alipay_account, "zs2@example.org");
        click(edit, R.id.btn_submit);
        answer(settings, edit);
        assertEquals("zs2@example.org", account(3).get("alipay_account").getAsString());
        assertNotNull(row(settings, "zs2@example.org"));

        // Ticking the default box on the row showing the phone number should move the default from
        // account 1 to account 2. The wait polls until that row's default marker is shown.
        row(settings, "13800000001").findViewById(R.id.cb_default).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(settings, "13800000001").findViewById(R.id.iv_default).isShown();
            }
        });
        assertEquals(1, account(2).get("is_default").getAsInt());
        assertEquals(0, account(1).get("is_default").getAsInt());

        row(settings, "zs2@example.org").findViewById(R.id.tv_delete).performClick();
        Dialog confirm = dialog();
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(settings, "zs2@example.org") == null;
            }
        });
        assertNull(account(3));
        assertSame(confirm, dialog()); // the row that moved up asks for nothing
        assertEquals(1, account(2).get("is_default").getAsInt());
        assertTrue(row(settings, "13800000001").findViewById(R.id.iv_default).isShown());
    }

    /** A failed add leaves the screen in add mode: 提交 again adds the account. */
    @Test
    public void submitAgainAfterFailedAddAddsTheAccount() throws Exception {
        CashSettingsActivity settings = openSettings();
        click(settings, R.id.btn_add);
        final CashAddActivity add = next(CashAddActivity.class);
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_alipay_account, "zs@example.org");
        // The port is read before stopping, so the restarted backend listens where the app's
        // client already points.
        int port = URI.create(backend.url()).getPort();
        backend.stop();
        try {
            click(add, R.id.btn_submit);
            // Waits until the dialog no longer shows the loading text, that is, until the failed
            // submit has replaced it with its error.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !texts(dialog().getWindow().getDecorView()).contains("正在加载");
                }
            });
        } finally {
            // Restarting in finally brings the backend back even if the wait fails, so the retry
            // below has a server to reach.
            backend = Backend.start(port);
        }
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Thread.sleep(1000); // 提交 drops a second tap within a second of the last
        click(add, R.id.btn_submit);
        answer(settings, add);
        assertEquals("zs@example.org", account(3).get("alipay_account").getAsString());
        // The result intent carries the saved account, and its ID must match the backend's new
        // row, 3.
        assertEquals(3, ((DeliverWithdrawAccount) shadowOf(add).getResultIntent().getSerializableExtra(CashAddActivity.DATA_KEY)).getId());
        assertNotNull(row(settings, "zs@example.org"));
    }

    private static CashSettingsActivity openSettings() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rl_wallet);
        CashActivity cash = next(CashActivity.class);
        click(cash, R.id.rl_cash_settings);
        return next(CashSettingsActivity.class);
    }

    /** Waits for the screen started for a result to close, and hands its result back. */
    private static void answer(Activity from, final Activity to) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return to.isFinishing();
            }
        });
        // Robolectric does not pass a result between activities by itself. So the pending
        // start-for-result request is fetched and the finished screen's code and intent are
        // replayed into the starting screen, and idle then lets that screen refresh its list.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(request.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        idle();
    }

    /**
     * Scans the backend's accounts table for the row whose ID field equals id. It returns null
     * when none does, which the check after the delete relies on.
     */
    private static JsonObject account(int id) {
        List<JsonObject> accounts = backend.table("accounts");
        for (JsonObject account : accounts) {
            if (account.get("ID").getAsInt() == id) {
                return account;
            }
        }
        return null;
    }
}
