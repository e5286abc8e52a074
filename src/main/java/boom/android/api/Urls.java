package boom.android.api;

/**
 * Endpoint paths start with "/", so Retrofit resolves them against the host root of the base URL
 * and drops any path it has.
 */
public class Urls {

    /**
     * ApiClient uses the JVM system property boom.api.url, or BETA_BASE_URL when it is unset, and
     * IMAGE_URL reads the same property. To target the test server, set boom.api.url.
     */
    public static final String BETA_BASE_URL = "https://api.courier.example";
    public static final String TEST_BASE_URL = "http://203.0.113.10:8089";
    public static final String BETA_IMAGE_URL = "https://api.courier.example";
    public static final String TEST_IMAGE_URL = "http://203.0.113.10:8089";
    /**
     * Image links are built from this host: boom.api.url when set, else BETA_IMAGE_URL. It is read
     * once, when this class is loaded.
     */
    public static final String IMAGE_URL = System.getProperty("boom.api.url", BETA_IMAGE_URL);
    /**
     * 获取短信验证码
     */
    public static final String GET_SMS_CODE = "/api/Login/AppGetSMSCode";
    /**
     * 登录
     */
    public static final String LOGIN = "/api/Login/DeliverCheckLogin";
    /**
     * 注册
     */
    public static final String REGISTER = "/api/Login/DeliverRegistStore";
    /**
     * 修改密码
     */
    public static final String CHANGE_PASSWORD = "/api/Login/DeliverChangePassword";
    /**
     * 更新Token
     */
    public static final String UPDATE_TOKEN = "/api/Login/UpdateToken";
    /**
     * 更新配送员信息
     */
    public static final String UPDATE_DELIVER = "/api/Deliver/UpdateDeliver";
    /**
     * 获取配送员信息
     */
    public static final String GET_DELIVER_BY_MOBILE = "/api/Deliver/GetDeliverByMobile";
    /**
     * 上传文件
     */
    public static final String UPLOAD_FILE = "/api/Login/UploadPic";
    /**
     * 获取订单列表
     */
    public static final String GET_ORDER_LIST = "/api/Order/GetOrderByDeliverID";
    /**
     * 更新订单状态
     */
    public static final String UPDATE_ORDER = "/api/Order/UpdateOrder";
    /**
     * 获取订单评价
     */
    public static final String GET_ORDER_COMMENT = "/api/Deliver/GetDeliverComment";
    /**
     * 获取配送员提现记录
     */
    public static final String GET_DELIVER_BALANCE_LOG = "/api/Deliver/GetDeliverWithdrawLog";
    /**
     * 获取配送员提现账号列表
     */
    public static final String GET_WITHDRAW_ACCOUNT_LIST = "/api/Deliver/GetDeliverWithdrawAccountList";

    /**
     * 设置默认提现账户
     */
    public static final String SET_DEFAULT_WITHDRAW_ACCOUNT = "/api/Deliver/SetDefaultWithdrawAccount";
    /**
     * 删除提现账号
     */
    public static final String DELETE_WITHDRAW_ACCOUNT = "/api/Deliver/DeleteWithdrawAccount";
    /**
     * 修改提现账号
     */
    public static final String UPDATE_WITHDRAW_ACCOUNT = "/api/Deliver/UpdateDeliverWithdrawAccount";

    /**
     * 提现
     */
    public static final String SAVE_WITHDRAW = "/api/Deliver/SaveWithdraw";
    /**
     * 提交机器故障日志
     */
    public static final String SAVE_MACHINE_TROUBLE = "/api/Deliver/SaveMachineTrouble";
    /**
     * 添加提现账户
     */
    public static final String ADD_WITHDRAW_ACCOUNT = "/api/Deliver/SaveDeliverWithdrawAccount";
    /**
     * 订单拒绝接口
     */
    public static final String REJECT_ORDER = "/api/Order/SaveOrderReject";

    /**
     * 订单完成
     */
    public static final String COMPLETE_ORDER = "/api/Order/CompleteOrder";

    /**
     * 订单退货
     */
    public static final String RETURN_ORDER = "/api/Order/ReturnOrder";

    /**
     * 获取广告列表
     */
    public static final String GET_AD_LIST = "/api/Advertisement/GetAdList";
    /**
     * 获取订单拒绝列表
     */
    public static final String GET_REJECT_ORDER_LIST = "/api/Order/GetRejectOrderList";
}
