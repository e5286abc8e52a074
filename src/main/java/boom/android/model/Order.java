/*
 * Holds one delivery order as the app's data model, with fields named after the keys it is
 * serialized under and accessors for each. The int state code, plus arrived_store_at while
 * waiting, is turned into an Action by getAction, which caches the result in the action field.
 * Times are strings in DATE_PATTERN form, and expected_delivered_at is filled in lazily from
 * created_at. The Action-taking constructor and getRandomList build sample orders. getOrderReject
 * copies the order into an OrderReject by a Gson round trip and then adds the reject details.
 */
package boom.android.model;

import boom.android.application.AppConfig;
import boom.android.logic.MapLogic;
import boom.android.utils.DateUtils;
import boom.android.utils.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class Order implements Serializable {
    /**
     * State codes as stored in state; getAction turns them into an Action. An unlisted value has
     * no case there.
     */
    public static final int STATE_WAIT = 0;
    public static final int STATE_DELIVERING = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_RETURN = 4;
    public static final int STATE_REJECT = 5;
    public final static double MAX_RECEIVED_DISTANCE = 500;
    /**
     * Format of created_at and expected_delivered_at, and the only format getDateByString accepts.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String ASP_DATE_PATTERN = "dd/MM/yy HH:mm:ss aa";

    /**
     * Steps shown to the user for an order; getAction produces every value here except DELIVERED,
     * which is set only through setAction or the constructor.
     */
    public enum Action {
        WAIT, // 等待 接受订单
        REJECT, // 拒绝订单
        ARRIVED_STORE,  // 等待提货  到达商家
        PICK_UP, // 配送中  点击开始配送
        DELIVERED, //已送达
        COMPELETE, //取货完成
        RETURN, //退货
        ERROR // 失败
    }

    private int ID;
    private String receved_mobile;
    private String receved_address;
    private String building;
    private String detail_address;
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
    private double tip;//小费
    private int is_comment;

    /**
     * Set on every instance, including those from the no-argument constructor, so it is serialized
     * with each order unless replaced.
     */
    private String source = "android";
    private double delivery_distance;//用户地址到达商家的距离 米
    private double delivery_fee_amount;//累积配送费
    private String store_mobile;
    private String platform;
    private String platform_num;
    private double store_fee;
    private double store_fee_amount;

    private String expected_delivered_at;//期望送达的时间
    private String return_type;
    private String return_description;
    private String store_photo;// 店铺小票 例如 abc, def, xyz
    /**
     * Cache for getAction; it stays null until getAction derives it or setAction sets it, and
     * toString prints this field as it stands.
     */
    private Action action;



    /**
     * Leaves every field at its default apart from source, so state is STATE_WAIT (0) and
     * getAction yields WAIT, or ARRIVED_STORE once arrived_store_at holds text.
     */
    public Order() {
    }

    /**
     * Builds a sample order with fixed text, amounts and receiver position; the given action is
     * cached, so getAction returns it and ignores state.
     */
    public Order(Action action) {
        // The ID is the hash of the current time formatted to the second, so two orders built
        // within the same second get the same ID.
        this.ID = DateUtils.format(Order.DATE_PATTERN,new Date()).hashCode();
        this.receved_mobile = "13800000000";
        this.receved_address = "示例市示例区示例路1号";
        this.created_at = "2012-11-02 11:25:35";
        this.delivery_fee = 15;
        // Unlike ID, this uses milliseconds, so it changes from call to call unless two calls
        // share a millisecond.
        this.delivery_number = String.valueOf(System.currentTimeMillis());
        this.order_amount = 70;
        this.memo = "带包烟（随便）";
        this.state = STATE_WAIT;
        this.store_address = "示例市示例区示例路2号示例大厦";
        this.store_name = "示例商店";
        this.tip = 5;
        this.delivery_fee_amount = 20;
        this.action = action;
        this.received_lot=113.836477;
        this.received_lat= 22.578382;
        // The store position is taken from MapLogic's current longitude and latitude at
        // construction time, not from fixed numbers.
        this.store_lot=MapLogic.getCurrentLongitude();
        this.store_lat=MapLogic.getCurrentLatitude();
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    /**
     * Falls back to receved_address when no building was set; an empty string is returned as it is
     * and does not fall back.
     */
    public String getBuilding() {
        return building==null?receved_address:building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    /**
     * When unset, derives the value as created_at plus one hour and keeps it, so later changes to
     * created_at no longer affect it. For example, 11:25:35 gives 12:25:35, and a value across
     * midnight rolls over to the next day. This needs created_at in DATE_PATTERN form.
     */
    public String getExpected_delivered_at() {
        if(expected_delivered_at==null){
            // One hour in milliseconds, 3,600,000; the long suffix keeps the product in long
            // arithmetic.
            long oneHour = 60*60*1000l;
            this.expected_delivered_at = DateUtils.getStringDate(DateUtils.parse(DATE_PATTERN,this.created_at).getTime()+oneHour, DATE_PATTERN);
        }
        return expected_delivered_at;
    }

    public void setExpected_delivered_at(String expected_delivered_at) {
        this.expected_delivered_at = expected_delivered_at;
    }

    public double getStore_fee() {
        return store_fee;
    }

    public void setStore_fee(double store_fee) {
        this.store_fee = store_fee;
    }

    public double getStore_fee_amount() {
        return store_fee_amount;
    }

    public void setStore_fee_amount(double store_fee_amount) {
        this.store_fee_amount = store_fee_amount;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform_num() {
        return platform_num;
    }

    public void setPlatform_num(String platform_num) {
        this.platform_num = platform_num;
    }

    public String getStore_mobile() {
        return store_mobile;
    }

    public void setStore_mobile(String store_mobile) {
        this.store_mobile = store_mobile;
    }

    public String getReturn_type() {
        return return_type;
    }

    public void setReturn_type(String return_type) {
        this.return_type = return_type;
    }

    public String getReturn_description() {
        return return_description;
    }

    public void setReturn_description(String return_description) {
        this.return_description = return_description;
    }

    public String getStore_photo() {
        return store_photo;
    }

    public void setStore_photo(String store_photo) {
        this.store_photo = store_photo;
    }

    public String getDelivery_number() {
        return delivery_number;
    }

    public void setDelivery_number(String delivery_number) {
        this.delivery_number = delivery_number;
    }

    /**
     * Derives action from state only when none is set, and stores it. For an unknown state it
     * stays null and the switch runs again on the next call.
     */
    public Action getAction() {
        if(this.action == null){
            switch(state){
                case Order.STATE_WAIT:
                    // A waiting order counts as arrived once arrived_store_at holds any non-blank
                    // text; a null, empty or all-space value keeps it at WAIT.
                    if(this.arrived_store_at != null && !TextUtils.isEmpty(this.arrived_store_at.trim())){
                        this.action = Action.ARRIVED_STORE;
                    }else{
                        this.action = Action.WAIT;
                    }
                    break;
                case Order.STATE_COMPLETE:
                    this.action = Action.COMPELETE;
                    break;
                case Order.STATE_DELIVERING:
                    this.action = Action.PICK_UP;
                    break;
                case Order.STATE_ERROR:
                    this.action = Action.ERROR;
                    break;
                case Order.STATE_REJECT:
                    this.action = Action.REJECT;
                    break;
                case Order.STATE_RETURN:
                    this.action = Action.RETURN;
                    break;
            }
        }
        // Because the value is cached, a later setState does not change the result unless
        // setAction(null) clears it first.
        return action;
    }

    /**
     * Overrides whatever getAction would derive from state; passing null makes the next getAction
     * derive it again.
     */
    public void setAction(Action action) {
        this.action = action;
    }

    public double getDelivery_fee_amount() {
        return delivery_fee_amount;
    }

    public void setDelivery_fee_amount(double delivery_fee_amount) {
        this.delivery_fee_amount = delivery_fee_amount;
    }

    public String getOrder_photo() {
        return order_photo;
    }

    public void setOrder_photo(String order_photo) {
        this.order_photo = order_photo;
    }

    public double getDelivery_distance() {
        return delivery_distance;
    }

    public void setDelivery_distance(double delivery_distance) {
        this.delivery_distance = delivery_distance;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public int getId() {
        return ID;
    }

    public void setId(int id) {
        this.ID = id;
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

    public void setFk_store_id(int fk_store_id) {
        Fk_store_id = fk_store_id;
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

    /**
     * Only affects getAction while no action is cached.
     */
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

    public void setFk_deliver_id(int fk_deliver_id) {
        Fk_deliver_id = fk_deliver_id;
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

    public double getTip() {
        return tip;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }


    /**
     * Returns 19 sample orders, each with an equal chance of WAIT or ARRIVED_STORE as its cached
     * action.
     */
    public static List<Order> getRandomList(){
        List<Order> list = new LinkedList<>();
        Random rand = new Random();
        for(int i=0;i<19;i++){
            // Orders made in the same second share one ID (see the constructor), so ID does not
            // tell these apart.
            list.add(new Order(rand.nextInt(2)==1?Order.Action.WAIT:Order.Action.ARRIVED_STORE));
        }
        return list;

    }

    /**
     * Returns the expected delivery time converted from DATE_PATTERN to "HH:mm". Calling it fixes
     * expected_delivered_at if it was not yet set.
     */
    public CharSequence getExpectedDeliveredTime() {
        // DATE_PATTERN is both the parse format here and the format getExpected_delivered_at
        // writes, so a value set by hand must follow it too.
        return DateUtils.convertDateString(DATE_PATTERN,"HH:mm",getExpected_delivered_at());
    }

    @Override
    public String toString() {
        // Prints only some fields: building, detail_address, source, platform, store fee and
        // return fields are left out, and action shows the cached field, which may still be null.
        return "Order{" +
                "ID=" + ID +
                ", receved_mobile='" + receved_mobile + '\'' +
                ", receved_address='" + receved_address + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", delivery_fee=" + delivery_fee +
                ", delivery_number='" + delivery_number + '\'' +
                ", order_amount=" + order_amount +
                ", memo='" + memo + '\'' +
                ", Fk_store_id=" + Fk_store_id +
                ", order_number='" + order_number + '\'' +
                ", state=" + state +
                ", expected_at='" + expected_at + '\'' +
                ", pick_up_at='" + pick_up_at + '\'' +
                ", delivered_at='" + delivered_at + '\'' +
                ", Fk_deliver_id=" + Fk_deliver_id +
                ", arrived_store_at='" + arrived_store_at + '\'' +
                ", received_lot=" + received_lot +
                ", received_lat=" + received_lat +
                ", deliver_mobile='" + deliver_mobile + '\'' +
                ", store_address='" + store_address + '\'' +
                ", store_lot=" + store_lot +
                ", store_lat=" + store_lat +
                ", store_photo='" + store_photo + '\'' +
                ", store_name='" + store_name + '\'' +
                ", deliver_name='" + deliver_name + '\'' +
                ", order_photo='" + order_photo + '\'' +
                ", tip=" + tip +
                ", is_comment=" + is_comment +
                ", delivery_distance=" + delivery_distance +
                ", delivery_fee_amount=" + delivery_fee_amount +
                ", action=" + action +
                '}';
    }

    /**
     * Parses a DATE_PATTERN string into a Date; any failure, including a null or badly shaped
     * input, is caught, and null is returned.
     */
    public static Date getDateByString(String time){
        Date date = null;
        try {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between callers.
            SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERN);
            date = df.parse(time);
        } catch (Throwable t) {

        }
        return date;
    }

    /**
     * Makes a rejection record for this order; the result has this order's fields wherever
     * OrderReject has a field of the same serialized name.
     */
    public OrderReject getOrderReject(String reject_type,String reject_description) {
        // The Gson round trip copies matching fields such as ID, state and addresses; fields
        // OrderReject lacks, such as building, platform and action, end up in the JSON but have no
        // field to land in.
        OrderReject orderReject = AppConfig.getGson().fromJson(AppConfig.getGson().toJson(this),OrderReject.class);
        orderReject.setReject_description(reject_description);
        orderReject.setReject_type(reject_type);
        // Set after the copy so the record points back at this order; the copied ID field holds
        // the same number.
        orderReject.setFk_order_id(this.ID);
        return orderReject;
    }
}
