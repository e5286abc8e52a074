/*
 * Models a Deliver record persisted in Realm and gives the rest of the app access to the locally
 * stored one. Its fields are plain Realm properties with getters and setters. The state field
 * holds one of four integer codes, which the is* predicates test. currentDeliver opens the default
 * Realm, takes the first stored Deliver through RealmUtils, detaches a copy and closes the Realm,
 * so callers get an object they can still read after the Realm is closed.
 */
package boom.android.model;

import boom.android.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Deliver extends RealmObject {

    /**
     * These are the codes for state. isNormal, isAuditing and isUnaudit each test one of them.
     * STATE_ERROR has no predicate, so a record in state 2 answers false to all three, as does any
     * code outside 0 to 3.
     */
    public static final int STATE_UNAUDIT  = 0;
    public static final int STATE_AUDIT_COMPLETE = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_AUDITING = 3;

    /**
     * Realm keeps ID unique among stored Deliver rows. getId and setId read and write this field
     * despite the different capitalisation.
     */
    @PrimaryKey
    private int ID;
    private String mobile;
    private String password;
    private int salt;
    private int state;
    private String real_name;
    private String id_hand_photo;
    private String id_front_photo;
    private String profession;
    private String id_card;
    private double balance_amount;
    private int rank;
    private String lat;
    private String lot;

    private String avatar;
    private String created_at;
    private String updated_at;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getId() {
        return ID;
    }

    public void setId(int id) {
        this.ID = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSalt() {
        return salt;
    }

    public void setSalt(int salt) {
        this.salt = salt;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getId_hand_photo() {
        return id_hand_photo;
    }

    public void setId_hand_photo(String id_hand_photo) {
        this.id_hand_photo = id_hand_photo;
    }

    public String getId_front_photo() {
        return id_front_photo;
    }

    public void setId_front_photo(String id_front_photo) {
        this.id_front_photo = id_front_photo;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public double getBalance_amount() {
        return balance_amount;
    }

    public void setBalance_amount(double balance_amount) {
        this.balance_amount = balance_amount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLot() {
        return lot;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }

    /**
     * Returns a detached copy of whichever Deliver getFirst yields, so the result outlives the
     * Realm that is closed below. When more than one row is stored, getFirst decides which one
     * comes back.
     */
    public static Deliver currentDeliver() {
        // Opened first, so the row getFirst reads stays readable until it is copied.
        Realm realm = Realm.getDefaultInstance();
        try {
            Deliver deliver = RealmUtils.getFirst(Deliver.class);
            //从Realm中复制出一个独立的对象
            // Setters called on the returned copy change nothing in Realm. To persist an edit, the
            // copy must be written back inside a transaction.
            return realm.copyFromRealm(deliver);
        } finally {
            // This runs even if getFirst or copyFromRealm throws, and releases this Realm
            // instance. The copy already returned holds its own values and does not need the
            // instance.
            realm.close();
        }
    }
    //是否正常
    public boolean isNormal() {
        // Example: state 1 gives true here and false from isAuditing and isUnaudit. State 3 gives
        // true only from isAuditing.
        return getState() == STATE_AUDIT_COMPLETE;
    }
    //是否在审核中
    public boolean isAuditing() {
        return getState() == STATE_AUDITING;
    }
    //是否未审核
    public boolean isUnaudit() {
        return getState() == STATE_UNAUDIT;
    }

    @Override
    public String toString() {
        // Prints every field except created_at and updated_at. Numbers print bare and strings
        // print in single quotes, with a null string shown as null.
        return "Deliver{" +
                "id=" + ID +
                ", mobile='" + mobile + '\'' +
                ", password='" + password + '\'' +
                ", salt=" + salt +
                ", state=" + state +
                ", real_name='" + real_name + '\'' +
                ", id_hand_photo='" + id_hand_photo + '\'' +
                ", id_front_photo='" + id_front_photo + '\'' +
                ", profession='" + profession + '\'' +
                ", id_card='" + id_card + '\'' +
                ", balance_amount=" + balance_amount +
                ", rank=" + rank +
                ", lat='" + lat + '\'' +
                ", lot='" + lot + '\'' +
                ", avatar='" + avatar + '\'' +

                '}';
    }
}
