/*
 * Checks the wallet's balance log pages twenty entries at a time, keeps the page a failed pull
 * missed, and opens income and withdrawal entries with their own amount colours. The entries come
 * from withdrawals made through the API before login, and again after the server restarts, since
 * it comes back with its seed data alone.
 */
package boom.android;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.concurrent.Callable;

import boom.android.api.ApiClient;
import boom.android.ui.activity.CashActivity;
import boom.android.ui.activity.CashDetailsActivity;
import boom.android.ui.activity.CashLogDetailsActivity;
import boom.android.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;

public class BalanceLogTest extends AppHarness {

    @Test
    public void logPagesByTwentyAndOpensIncomeAndWithdrawalEntries() throws Exception {
        Callable<Object> withdrawals = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (int i = 0; i < 18; i++) { // 21 entries in all
                    ApiClient.getApi().cashExtract("{\"Fk_deliver_id\":1,\"withdraw_amount\":1}").execute();
                }
                return null;
            }
        };
        // With 18 withdrawals added the seed plus these make 21 entries, so the first page is full
        // and a second page holds one.
        withdrawals.call();
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.rl_wallet);
        CashActivity cash = next(CashActivity.class);
        click(cash, R.id.rl_cash_details);
        final CashDetailsActivity details = next(CashDetailsActivity.class);
        final PullToRefreshListView pull = view(details, R.id.listview);
        final ListView list = pull.getRefreshableView();
        // page 2 brings the last entry, the one a pull without the server missed
        pullUpAcrossOutage(pull, withdrawals, 21);
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        // A third pull finds nothing more, and the list drops to pull-from-start only.
        details.onPullUpToRefresh(pull);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pull.getMode() == PullToRefreshBase.Mode.PULL_FROM_START;
            }
        });
        assertEquals(21, rows(pull));

        // Index 20 is the last row, an income entry shown in green.
        CashLogDetailsActivity income = open(list, 20);
        assertEquals("[150.0, 收入, 2024-05-10 20:00:00, 150.0, 配送收入]", texts(income).subList(0, 5).toString());
        assertEquals(app().getResources().getColor(R.color.greenFont), ((TextView) view(income, R.id.tv_amount)).getCurrentTextColor());
        // Index 18 is a withdrawal, shown as a negative amount in the default dark text colour.
        CashLogDetailsActivity withdrawal = open(list, 18);
        assertEquals("[-100.0, 取现, 2024-05-16 10:00:00, 268.5, 提现]", texts(withdrawal).subList(0, 5).toString());
        assertEquals(app().getResources().getColor(R.color.blackFont_first), ((TextView) view(withdrawal, R.id.tv_amount)).getCurrentTextColor());
    }

    /** Taps the row of the entry at index (rows the list has bound the same way). */
    private static CashLogDetailsActivity open(ListView list, int index) throws Exception {
        // A null convert view makes the adapter build a fresh row bound like the shown one, and
        // its click handler opens the detail screen.
        list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list).performClick();
        return next(CashLogDetailsActivity.class);
    }
}
