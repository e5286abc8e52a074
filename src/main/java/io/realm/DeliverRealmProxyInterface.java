/*
 * Declares a get/set accessor pair for each of seventeen fields of one record, so code can read or
 * write every field through this interface; no shared state or call order is fixed here.
 */
package io.realm;

public interface DeliverRealmProxyInterface {
    public int realmGet$ID();
    public void realmSet$ID(int value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
    /**
     * The balance is a double, so amounts carry binary floating-point rounding.
     */
    public double realmGet$balance_amount();
    public void realmSet$balance_amount(double value);
    public int realmGet$salt();
    public void realmSet$salt(int value);
    /**
     * Both timestamps are plain strings, and nothing here parses or checks their format.
     */
    public String realmGet$created_at();
    public void realmSet$created_at(String value);
    public String realmGet$updated_at();
    public void realmSet$updated_at(String value);
    public int realmGet$rank();
    public void realmSet$rank(int value);
    public int realmGet$state();
    public void realmSet$state(int value);
    public String realmGet$mobile();
    public void realmSet$mobile(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public String realmGet$real_name();
    public void realmSet$real_name(String value);
    public String realmGet$id_card();
    public void realmSet$id_card(String value);
    public String realmGet$profession();
    public void realmSet$profession(String value);
    public String realmGet$id_front_photo();
    public void realmSet$id_front_photo(String value);
    public String realmGet$id_hand_photo();
    public void realmSet$id_hand_photo(String value);
    /**
     * lat and lot are strings too, so any numeric use needs conversion by the caller.
     */
    public String realmGet$lat();
    public void realmSet$lat(String value);
    public String realmGet$lot();
    public void realmSet$lot(String value);
}
