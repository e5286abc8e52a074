/*
 * Rejection record for an order: it keeps a copy of the order's fields under the same names, plus
 * reject_type, reject_description and Fk_order_id. Order.getOrderReject fills it by a Gson round
 * trip and then sets those three. The long constructor fills it field by field and puts the
 * order's id into Fk_order_id, leaving ID at 0. All other members are plain accessors, so the
 * object holds no derived or cached state.
 */
package boom.android.model;

import java.io.Serializable;

/**
 * Has no action, building, platform or return fields, so those parts of an Order are not kept
 * here.
 */
public class OrderReject implements Serializable {



    /**
     * Own ID; after Order.getOrderReject it holds the order's ID copied by name, and after the
     * long constructor it stays 0 unless setID is called.
     */
    private int ID;
    private String receved_mobile;
    private String receved_address;
    private String created_at;
    private String updated_at;
    private double delivery_fee;
    private String delivery_number;
    private double order_amount;
    private String memo;
    private int Fk_store_id;
    private String order_number;
    private int state;
    private String expected_at;
    private String pick_up_at;
    private String delivered_at;
    private int Fk_deliver_id;
    private String arrived_store_at;
    private double received_lot;
    private double received_lat;
    private String deliver_mobile;
    private String store_address;
    private double store_lot;
    private double store_lat;
    private String store_name;
    private String deliver_name;
    private String order_photo;
    /**
     * Copied as is; it is not added into delivery_fee or order_amount.
     */
    private double tip;
    private int is_comment;

    private double delivery_distance;
    /**
     * Not a constructor parameter, so only the Gson copy or the setter fills it.
     */
    private double delivery_fee_amount;//累积配送费
    /**
     * Free-form values set by Order.getOrderReject from its arguments; nothing here checks them.
     */
    private String reject_type;
    private String reject_description;
    /**
     * Links the rejection to its order; Order.getOrderReject sets it to Order.ID.
     */
    private int Fk_order_id;

    /**
     * Like delivery_fee_amount, delivery_number has no constructor parameter and is set only by
     * copy or setter.
     */
    public String getDelivery_number() {
        return delivery_number;
    }

    public void setDelivery_number(String delivery_number) {
        this.delivery_number = delivery_number;
    }

    public int getFk_order_id() {
        return Fk_order_id;
    }

    public void setFk_order_id(int fk_order_id) {
        Fk_order_id = fk_order_id;
    }

    public double getDelivery_fee_amount() {
        return delivery_fee_amount;
    }

    public void setDelivery_fee_amount(double delivery_fee_amount) {
        this.delivery_fee_amount = delivery_fee_amount;
    }

    /**
     * Leaves every field at its default; this is the form Order.getOrderReject's Gson copy
     * produces before the reject fields are set.
     */
    public OrderReject() {
    }

    /**
     * Takes the order's id first and stores it in Fk_order_id, not in ID. Parameters follow the
     * field order except that delivery_number and delivery_fee_amount are missing, so they stay
     * null and 0.0.
     */
    public OrderReject(int order_id, String receved_mobile, String receved_address, String created_at, String updated_at, double delivery_fee, double order_amount, String memo, int Fk_store_id, String order_number, int state, String expected_at, String pick_up_at, String delivered_at, int Fk_deliver_id, String arrived_store_at, double received_lot, double received_lat, String deliver_mobile, String store_address, double store_lot, double store_lat, String store_name, String deliver_name, String order_photo, double tip, int is_comment, double delivery_distance, String reject_type, String reject_description) {
        this.Fk_order_id = order_id;
        this.receved_mobile = receved_mobile;
        this.receved_address = receved_address;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.delivery_fee = delivery_fee;
        this.order_amount = order_amount;
        this.memo = memo;
        this.Fk_store_id = Fk_store_id;
        this.order_number = order_number;
        this.state = state;
        this.expected_at = expected_at;
        this.pick_up_at = pick_up_at;
        this.delivered_at = delivered_at;
        this.Fk_deliver_id = Fk_deliver_id;
        this.arrived_store_at = arrived_store_at;
        this.received_lot = received_lot;
        this.received_lat = received_lat;
        this.deliver_mobile = deliver_mobile;
        this.store_address = store_address;
        this.store_lot = store_lot;
        this.store_lat = store_lat;
        this.store_name = store_name;
        this.deliver_name = deliver_name;
        this.order_photo = order_photo;
        this.tip = tip;
        this.is_comment = is_comment;
        this.delivery_distance = delivery_distance;
        this.reject_type = reject_type;
        this.reject_description = reject_description;
    }

    /**
     * Named getID here, where Order and the other models use getId for the same field name.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getReceved_mobile() {
        return receved_mobile;
    }

    public void setReceved_mobile(String receved_mobile) {
        this.receved_mobile = receved_mobile;
    }

    public String getReceved_address() {
        return receved_address;
    }

    public void setReceved_address(String receved_address) {
        this.receved_address = receved_address;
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

    public double getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(double delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getFk_store_id() {
        return Fk_store_id;
    }

    /**
     * Assigns through this, as the parameter has the same name as the field.
     */
    public void setFk_store_id(int Fk_store_id) {
        this.Fk_store_id = Fk_store_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getExpected_at() {
        return expected_at;
    }

    public void setExpected_at(String expected_at) {
        this.expected_at = expected_at;
    }

    public String getPick_up_at() {
        return pick_up_at;
    }

    public void setPick_up_at(String pick_up_at) {
        this.pick_up_at = pick_up_at;
    }

    public String getDelivered_at() {
        return delivered_at;
    }

    public void setDelivered_at(String delivered_at) {
        this.delivered_at = delivered_at;
    }

    public int getFk_deliver_id() {
        return Fk_deliver_id;
    }

    public void setFk_deliver_id(int Fk_deliver_id) {
        this.Fk_deliver_id = Fk_deliver_id;
    }

    public String getArrived_store_at() {
        return arrived_store_at;
    }

    public void setArrived_store_at(String arrived_store_at) {
        this.arrived_store_at = arrived_store_at;
    }

    public double getReceived_lot() {
        return received_lot;
    }

    public void setReceived_lot(double received_lot) {
        this.received_lot = received_lot;
    }

    public double getReceived_lat() {
        return received_lat;
    }

    public void setReceived_lat(double received_lat) {
        this.received_lat = received_lat;
    }

    public String getDeliver_mobile() {
        return deliver_mobile;
    }

    public void setDeliver_mobile(String deliver_mobile) {
        this.deliver_mobile = deliver_mobile;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public double getStore_lot() {
        return store_lot;
    }

    public void setStore_lot(double store_lot) {
        this.store_lot = store_lot;
    }

    public double getStore_lat() {
        return store_lat;
    }

    public void setStore_lat(double store_lat) {
        this.store_lat = store_lat;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getDeliver_name() {
        return deliver_name;
    }

    public void setDeliver_name(String deliver_name) {
        this.deliver_name = deliver_name;
    }

    public String getOrder_photo() {
        return order_photo;
    }

    public void setOrder_photo(String order_photo) {
        this.order_photo = order_photo;
    }

    public double getTip() {
        return tip;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public double getDelivery_distance() {
        return delivery_distance;
    }

    public void setDelivery_distance(double delivery_distance) {
        this.delivery_distance = delivery_distance;
    }

    /**
     * Reject type and description are the only fields added on top of the order copy that carry
     * the reason for the rejection.
     */
    public String getReject_type() {
        return reject_type;
    }

    public void setReject_type(String reject_type) {
        this.reject_type = reject_type;
    }

    public String getReject_description() {
        return reject_description;
    }

    public void setReject_description(String reject_description) {
        this.reject_description = reject_description;
    }
}
