package boom.android.api;

import boom.android.model.Advertisement;
import boom.android.model.Deliver;
import boom.android.model.DeliverBalanceLog;
import boom.android.model.DeliverComment;
import boom.android.model.DeliverWithdrawAccount;
import boom.android.model.Order;
import boom.android.model.OrderReject;
import boom.android.model.Result;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 所有与网络有关的接口方法
 */

public interface ApiService {

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST(Urls.GET_SMS_CODE)
    Call<Result> getSmsCode(@Field("mobile") String mobile);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST(Urls.LOGIN)
    Call<Result<Deliver>> login(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST(Urls.REGISTER)
    Call<Result<String>> register(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code, @Field("device_id") String deviceId);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST(Urls.CHANGE_PASSWORD)
    Call<Result> changePassword(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code, @Field("device_id") String deviceId);

    /**
     * 更新Token
     */
    @FormUrlEncoded
    @POST(Urls.UPDATE_TOKEN)
    Call<Result<String>> updateToken(@Field("device_id") String deviceIdStr);

    /**
     * 更新配送员信息
     */
    @FormUrlEncoded
    @POST(Urls.UPDATE_DELIVER)
    Call<Result> updateDeliver(@Field("entity") String deliverJson);

    /**
     * 根据手机号获取配送员信息
     */
    @FormUrlEncoded
    @POST(Urls.GET_DELIVER_BY_MOBILE)
    Call<Result<Deliver>> getDeliverByMobile(@Field("mobile") String mobile);

    /**
     * 上传图片
     */
    @Multipart
    @POST(Urls.UPLOAD_FILE)
    Call<Result<String>> uploadFile(@Part MultipartBody.Part file);

    /**
     * 获取订单列表
     */
    @FormUrlEncoded
    @POST(Urls.GET_ORDER_LIST)
    Call<Result<List<Order>>> getOrderList(@Field("deliver_id") int deliverId, @Field("state") int state, @Field("page") int page, @Field("limit") int limit);

    /**
     * 更新订单状态
     */
    @FormUrlEncoded
    @POST(Urls.UPDATE_ORDER)
    Call<Result> updateOrder(@Field("entity") String orderJson);

    /**
     * 获取订单评价
     */
    @FormUrlEncoded
    @POST(Urls.GET_ORDER_COMMENT)
    Call<Result<DeliverComment>> getOrderComment(@Field("deliver_id") int deliverId, @Field("order_id") int orderId);

    /**
     * 获取配送员提现记录
     */
    @FormUrlEncoded
    @POST(Urls.GET_DELIVER_BALANCE_LOG)
    Call<Result<List<DeliverBalanceLog>>> getDeliverBalanceLog(@Field("deliver_id") int deliverId, @Field("page") int page, @Field("limit") int limit);

    /**
     * 获取配送员提现账号列表
     */
    @FormUrlEncoded
    @POST(Urls.GET_WITHDRAW_ACCOUNT_LIST)
    Call<Result<ArrayList<DeliverWithdrawAccount>>> getExtractCashAccountList(@Field("deliver_id") int deliverId);

    /**
     * 设置默认提现账户
     */
    @FormUrlEncoded
    @POST(Urls.SET_DEFAULT_WITHDRAW_ACCOUNT)
    Call<Result> setDefaultCashAccount(@Field("entity") String entityStr);

    /**
     * 删除提现账号
     */
    @FormUrlEncoded
    @POST(Urls.DELETE_WITHDRAW_ACCOUNT)
    Call<Result<List<DeliverWithdrawAccount>>> deleteCashAccount(@Field("account_id") int accountId);

    /**
     * 提现
     */
    @FormUrlEncoded
    @POST(Urls.SAVE_WITHDRAW)
    Call<Result<Deliver>> cashExtract(@Field("entity") String entityStr);

    /**
     * 提交机器故障日志
     */
    @FormUrlEncoded
    @POST(Urls.SAVE_MACHINE_TROUBLE)
    Call<Result> saveMachineTrouble(@Field("entity") String entityStr);

    /**
     * 添加提现账户
     */
    @FormUrlEncoded
    @POST(Urls.ADD_WITHDRAW_ACCOUNT)
    Call<Result<DeliverWithdrawAccount>> addCashAccount(@Field("entity") String entityStr);

    /**
     * 修改提现账号
     */
    @FormUrlEncoded
    @POST(Urls.UPDATE_WITHDRAW_ACCOUNT)
    Call<Result> updateCashAccount(@Field("entity") String entityStr);

    /**
     * 订单拒绝
     */
    @FormUrlEncoded
    @POST(Urls.REJECT_ORDER)
    Call<Result> rejectOrder(@Field("entity") String entityStr);

    /**
     * 订单完成
     */
    @FormUrlEncoded
    @POST(Urls.COMPLETE_ORDER)
    Call<Result> completeOrder(@Field("entity") String entityStr);

    /**
     * 订单退货
     */
    @FormUrlEncoded
    @POST(Urls.RETURN_ORDER)
    Call<Result> returnOrder(@Field("entity") String entityStr);

    /**
     * 获取广告列表
     */
    @GET(Urls.GET_AD_LIST)
    Call<Result<List<Advertisement>>> getAdList();

    /**
     * 获取订单拒绝列表
     */
    @FormUrlEncoded
    @POST(Urls.GET_REJECT_ORDER_LIST)
    Call<Result<List<OrderReject>>> getOrderRejectList(@Field("deliver_id") int deliverId, @Field("page") int page, @Field("limit") int limit);
}
