/*
 * Plain data holder for a user's saved address, linked to a mobile number; getId and setId read
 * and write the field named ID.
 */
package boom.android.model;

public class UserAddress {

    private int ID;
    private String user_mobile;
    private String address;

    public int getId() {
        return ID;
    }

    public void setId(int id) {
        this.ID = id;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
