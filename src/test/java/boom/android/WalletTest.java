/*
 * Walks the wallet screens after a login, starting from a balance of ¥268.5. The tests cover
 * choosing the withdrawal account in the settings list, withdrawing 150, the amount rules on the
 * withdraw form, and the prompt that leads to adding an account when the rider has none. After
 * each action they check both the screens and the backend's riders, withdrawals, logs and accounts
 * tables.
 */
package boom.android;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import boom.android.api.ApiClient;
import boom.android.custom.TouchableSpan;
import boom.android.model.Deliver;
import boom.android.ui.activity.CashActivity;
import boom.android.ui.activity.CashAddActivity;
import boom.android.ui.activity.CashExtractActivity;
import boom.android.ui.activity.CashSettingsActivity;
import boom.android.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class WalletTest extends AppHarness {

    @Test
    public void riderWithdrawsToAccountChosenInSettings() throws Exception {
        final CashExtractActivity extract = openExtract();
        assertEquals("zhangsan@example.com", text(extract, R.id.tv_alipayAccount));
        click(extract, R.id.tv_alipayAccount);
        CashSettingsActivity settings = next(CashSettingsActivity.class);
        // Tapping an account row in settings closes the list and puts that account on the withdraw
        // form.
        row(settings, "13800000001").findViewById(R.id.layout_account).performClick();
        idle();
        assertTrue(settings.isFinishing());
        assertEquals("13800000001", text(extract, R.id.tv_alipayAccount));

        type(extract, R.id.et_extract_amount, "150");
        click(extract, R.id.btn_extract);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(dialog().getWindow().getDecorView()).contains("取现成功");
            }
        });
        // 268.5 - 150 leaves 118.5, which must match on the server, in the local Deliver and in
        // the balance line. The new withdrawal is the second row and points at account 2, the one
        // picked in settings.
        assertEquals(118.5, backend.rider("13800000001").get("balance_amount").getAsDouble(), 0.001);
        List<JsonObject> withdrawals = backend.table("withdrawals");
        assertEquals(2, withdrawals.get(1).get("Fk_withdraw_account_id").getAsInt());
        List<JsonObject> logs = backend.table("logs");
        assertEquals(-150, logs.get(logs.size() - 1).get("changed_balance").getAsDouble(), 0.001);
        assertEquals(118.5, Deliver.currentDeliver().getBalance_amount(), 0.001);
        assertEquals("您当前账户余额为118.5元，全部取现", text(extract, R.id.tv_all_extract));
        // The amount field is cleared after a successful withdrawal.
        assertEquals("", text(extract, R.id.et_extract_amount));
    }

    @Test
    public void amountMustBeAtLeast100AndWithinBalanceOrAll() throws Exception {
        CashExtractActivity extract = openExtract();
        type(extract, R.id.et_extract_amount, "99");
        // With 99 the button stays enabled, so the minimum of 100 is checked only on click, with a
        // toast.
        assertTrue(view(extract, R.id.btn_extract).isEnabled());
        click(extract, R.id.btn_extract);
        assertEquals("取现金额须大于等于100元", ShadowToast.getTextOfLatestToast().toString());
        type(extract, R.id.et_extract_amount, "268.51");
        // 268.51 is over the 268.5 balance, which disables the button and replaces the balance
        // line with a warning.
        assertFalse(view(extract, R.id.btn_extract).isEnabled());
        assertEquals("输入金额超过账户余额", text(extract, R.id.tv_all_extract));

        TextView all = view(extract, R.id.tv_all_extract);
        type(extract, R.id.et_extract_amount, "");
        ((Spanned) all.getText()).getSpans(0, all.length(), TouchableSpan.class)[0].onClick(all);
        assertEquals("268.5", text(extract, R.id.et_extract_amount));
        assertTrue(view(extract, R.id.btn_extract).isEnabled());
        // Still only the seeded withdrawal, since none of these steps sent one.
        assertEquals(1, backend.table("withdrawals").size());
    }

    @Test
    public void withoutAccountThePromptLeadsToAddingOne() throws Exception {
        // Deleting accounts 1 and 2 through the app's API client before the wallet opens leaves
        // the accounts table empty.
        ApiClient.getApi().deleteCashAccount(1).execute();
        ApiClient.getApi().deleteCashAccount(2).execute();
        CashActivity cash = openWallet();
        click(cash, R.id.rl_cash_extract);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(dialog().getWindow().getDecorView()).contains("您尚未设置取现账号");
            }
        });
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        CashAddActivity add = next(CashAddActivity.class);
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_alipay_account, "zs@example.org");
        click(add, R.id.btn_submit);
        CashSettingsActivity settings = next(CashSettingsActivity.class);
        assertTrue(add.isFinishing());
        assertNotNull(row(settings, "zs@example.org"));
        // get(0) is the new account, because the table was emptied at the start; it belongs to
        // rider 1.
        JsonObject account = backend.table("accounts").get(0);
        assertEquals("zs@example.org", account.get("alipay_account").getAsString());
        assertEquals(1, account.get("Fk_deliver_id").getAsInt());
    }

    /**
     * Logs in, opens the wallet from the main screen, waits in 100 ms steps until its progress
     * dialog is gone, then checks the loaded balance.
     */
    private static CashActivity openWallet() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rl_wallet);
        final CashActivity cash = next(CashActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                advance(100); // the progress dialog closes with an animation
                return !dialog().isShowing();
            }
        });
        assertEquals("¥268.5", text(cash, R.id.tv_amount));
        return cash;
    }

    private static CashExtractActivity openExtract() throws Exception {
        click(openWallet(), R.id.rl_cash_extract);
        return next(CashExtractActivity.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }
}
