/*
 * Holds one withdrawal account and can pick the default account from a list of them. isDefault
 * treats an is_default value of 1 as the flag. getDefault scans a list for the first flagged
 * account and falls back to the first element if none is flagged.
 */
package boom.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * 提现账户
 */
public class DeliverWithdrawAccount  implements Serializable{

    private int ID;
    private int Fk_deliver_id;
    private String account_name;
    private String alipay_account;
    private String deliver_name;
    private int is_default;

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getId() {
        return ID;
    }

    public void setId(int id) {
        this.ID = id;
    }

    public int getFk_deliver_id() {
        return Fk_deliver_id;
    }

    public void setFk_deliver_id(int fk_deliver_id) {
        this.Fk_deliver_id = fk_deliver_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getDeliver_name() {
        return deliver_name;
    }

    public void setDeliver_name(String deliver_name) {
        this.deliver_name = deliver_name;
    }

    public boolean isDefault() {
        // Any value other than 1, such as 0 or 2, counts as not default.
        return is_default == 1;
    }

    //获取默认账号
    public static DeliverWithdrawAccount getDefault(List<DeliverWithdrawAccount> accounts) {
        // Example: is_default values [0, 1, 1] return the element at index 1, the earliest flagged
        // one, and [0, 0] return index 0. The list must be non-null and non-empty, because size()
        // on null and get(0) on an empty list both throw.
        for (int i = 0; i < accounts.size(); i++) {
            DeliverWithdrawAccount withdrawAccount = accounts.get(i);
            if (withdrawAccount.isDefault()) {
                return withdrawAccount;
            }
        }

        return accounts.get(0);
    }

    @Override
    public String toString() {
        return "DeliverWithdrawAccount{" +
                "ID=" + ID +
                ", Fk_deliver_id=" + Fk_deliver_id +
                ", account_name='" + account_name + '\'' +
                ", alipay_account='" + alipay_account + '\'' +
                ", deliver_name='" + deliver_name + '\'' +
                ", is_default=" + is_default +
                '}';
    }
}
