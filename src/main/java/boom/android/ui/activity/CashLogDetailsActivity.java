/*
 * Shows a single balance log entry, which the launching screen passes as a serializable extra
 * under DATA_KEY. The sign of the changed amount decides both the colour of the amount and the
 * type label. The time, the new balance and the memo are then copied into their text views.
 */
package boom.android.ui.activity;

import android.widget.TextView;

import boom.android.R;
import boom.android.base.BaseActivity;
import boom.android.custom.ContentViewId;
import boom.android.model.DeliverBalanceLog;

import butterknife.Bind;

@ContentViewId(R.layout.activity_cash_log_details)
public class CashLogDetailsActivity extends BaseActivity {

    public static final String DATA_KEY = "CashLogDetailsActivity.DATA_KEY";

    @Bind(R.id.tv_amount)
    TextView tvAmount;
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_balance)
    TextView tvBalance;
    @Bind(R.id.tv_memo)
    TextView tvMemo;

    @Override
    protected void initView(int initType) {
        // The extra must be present, because a missing one leaves this null and the first getter
        // call below throws.
        DeliverBalanceLog deliverBalanceLog = (DeliverBalanceLog) getIntent().getSerializableExtra(DATA_KEY);
        // A positive change is green and labelled 收入, while zero or a negative change is black and
        // labelled 取现; for example 50 gives green text, and -20 or 0 gives black text.
        int amountColor = getResources().getColor(deliverBalanceLog.getChanged_balance() > 0 ? R.color.greenFont : R.color.blackFont_first);
        tvAmount.setTextColor(amountColor);
        tvAmount.setText(String.valueOf(deliverBalanceLog.getChanged_balance()));
        tvType.setText(deliverBalanceLog.getChanged_balance() > 0 ? "收入" : "取现");
        tvTime.setText(deliverBalanceLog.getCreated_at());
        tvBalance.setText(String.valueOf(deliverBalanceLog.getNew_balance()));
        tvMemo.setText(String.valueOf(deliverBalanceLog.getChanged_memo()));
    }

}
