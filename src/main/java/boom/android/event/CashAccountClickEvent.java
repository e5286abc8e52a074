/*
 * Plain holder pairing a DeliverWithdrawAccount with a BaseActivity so both can travel together as
 * one event. The two-argument constructor or the setters fill them, and the empty constructor
 * leaves both null.
 */
package boom.android.event;

import boom.android.base.BaseActivity;
import boom.android.model.DeliverWithdrawAccount;

public class CashAccountClickEvent {
    private DeliverWithdrawAccount account;
    private BaseActivity activity;
    public CashAccountClickEvent(){}
    public CashAccountClickEvent(DeliverWithdrawAccount account, BaseActivity activity) {
        this.account = account;
        this.activity = activity;
    }

    public DeliverWithdrawAccount getAccount() {
        return account;
    }

    public void setAccount(DeliverWithdrawAccount account) {
        this.account = account;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
