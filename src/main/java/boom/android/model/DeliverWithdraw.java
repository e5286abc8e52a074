/*
 * Holds one withdrawal record: the amount withdrawn, a state code, an order_no, and the account
 * and Fk_deliver_id details it was made with. It has only private fields with getters and setters,
 * and no checks or derived values. Unlike DeliverWithdrawAccount, it neither implements
 * Serializable nor overrides toString.
 */
package boom.android.model;

/**
 * 用户提款记录
 */
public class DeliverWithdraw  {

    private String order_no;
    private String alipay_account;
    private String account_name;
    /**
     * This is stored separately from alipay_account and account_name. Nothing in this class keeps
     * the three in agreement with a DeliverWithdrawAccount's ID and fields.
     */
    private int Fk_withdraw_account_id;
    private String created_at;
    private String updated_at;
    private int ID;
    private int Fk_deliver_id;
    private String deliver_name;
    /**
     * An int code with no constants or predicates in this class, unlike Deliver's state, so its
     * values are not interpreted here.
     */
    private int state;
    /**
     * Stored as a double, so amounts carry binary floating-point rounding; for example, 0.1 cannot
     * be stored exactly.
     */
    private double withdraw_amount;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }


    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public int getFk_withdraw_account_id() {
        return Fk_withdraw_account_id;
    }

    public void setFk_withdraw_account_id(int fk_withdraw_account_id) {
        this.Fk_withdraw_account_id = fk_withdraw_account_id;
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

    public String getDeliver_name() {
        return deliver_name;
    }

    public void setDeliver_name(String deliver_name) {
        this.deliver_name = deliver_name;
    }

    public double getWithdraw_amount() {
        return withdraw_amount;
    }

    public void setWithdraw_amount(double withdraw_amount) {
        this.withdraw_amount = withdraw_amount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
