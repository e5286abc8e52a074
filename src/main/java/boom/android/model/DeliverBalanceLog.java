/*
 * Holds one balance-change record: the balance before and after, the amount changed, a memo, and
 * the Fk_deliver_id and deliver_name it belongs with. Each field is set independently through its
 * setter. The class neither computes nor checks any field, and toString prints all of them.
 */
package boom.android.model;

import java.io.Serializable;

/**
 * The class is Serializable but declares no serialVersionUID, so the JVM derives one from the
 * class structure. Adding or removing a field changes that value, and instances serialized before
 * the change then fail to deserialize.
 */
public class DeliverBalanceLog implements Serializable {

    private int ID;
    private double old_balance;
    private double new_balance;
    private String created_at;
    private String updated_at;
    /**
     * This value is not derived from the two balances. With old_balance 10.0 and new_balance 15.5,
     * changed_balance is still whatever was last set, 5.5 or anything else, and it stays 0.0 if
     * never set.
     */
    private double changed_balance;
    private String changed_memo;
    private int Fk_deliver_id;
    private String deliver_name;

    public int getId() {
        return ID;
    }

    public void setId(int id) {
        this.ID = id;
    }

    public double getOld_balance() {
        return old_balance;
    }

    public void setOld_balance(double old_balance) {
        this.old_balance = old_balance;
    }

    public double getNew_balance() {
        return new_balance;
    }

    public void setNew_balance(double new_balance) {
        this.new_balance = new_balance;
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

    public double getChanged_balance() {
        return changed_balance;
    }

    public void setChanged_balance(double changed_balance) {
        this.changed_balance = changed_balance;
    }

    public String getChanged_memo() {
        return changed_memo;
    }

    public void setChanged_memo(String changed_memo) {
        this.changed_memo = changed_memo;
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

    @Override
    public String toString() {
        return "DeliverBalanceLog{" +
                "ID=" + ID +
                ", old_balance=" + old_balance +
                ", new_balance=" + new_balance +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", changed_balance=" + changed_balance +
                ", changed_memo='" + changed_memo + '\'' +
                ", Fk_deliver_id=" + Fk_deliver_id +
                ", deliver_name='" + deliver_name + '\'' +
                '}';
    }
}
