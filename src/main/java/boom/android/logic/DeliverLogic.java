/*
 * Deliver actions that go through ApiClient. updateDeliver timestamps a deliver and sends it as
 * JSON. offDuty asks the user to confirm going off duty, then passes queries for the current
 * deliver's waiting and delivering orders to ApiClient.merge. Only when every response is a
 * successful empty list does it clear the nearby record, stop MapLogic and finish all activities.
 */
package boom.android.logic;

import android.content.Context;

import boom.android.api.ApiCallback;
import boom.android.api.ApiClient;
import boom.android.application.AppConfig;
import boom.android.model.Deliver;
import boom.android.model.Order;
import boom.android.model.Result;
import boom.android.utils.ActivityUtils;
import boom.android.utils.DateUtils;
import boom.android.utils.DialogUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amap.api.services.nearby.NearbySearch;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DeliverLogic {
    public static void updateDeliver(Deliver deliver, ApiCallback<Result> callback) {
        // Stamped with the device clock just before Gson serialises the deliver, so the request
        // carries the update time as yyyy-MM-dd HH:mm:ss.
        deliver.setUpdated_at(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        Call<Result> call = ApiClient.getApi().updateDeliver(AppConfig.getGson().toJson(deliver));
        call.enqueue(callback);
    }

    public static void offDuty(final Context context) {
        DialogUtils.showNormal(context, "下班", "确认下班？确认后将不再接收订单", "确认", "取消", new DialogUtils.DialogListener() {
            @Override
            public void onClickConfirm(SweetAlertDialog sweetAlertDialog) {
                // Only whether each returned list is empty is checked, so any order still waiting
                // or delivering keeps the shutdown from running.
                Call<Result<List<Order>>> waitingCall = ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), Order.STATE_WAIT, 1, 20);
                Call<Result<List<Order>>> deliveringCall = ApiClient.getApi().getOrderList(Deliver.currentDeliver().getId(), Order.STATE_DELIVERING, 1, 20);
                final SweetAlertDialog dialog = DialogUtils.showProgress(context, "正上报下班");
                ApiClient.merge(new ApiClient.ApiClientMergeCallback() {
                    // Outcome code across both responses, starting at 0: 1 is error, 2 failure, 3
                    // an unsuccessful Result, 4 a non-empty list, and 5 means all lists so far
                    // were empty. Each outcome overwrites the code, except that 5 is only set from
                    // 0.
                    private int result_type;

                    @Override
                    public void onNext(ApiClient.ResultAction action, Call call, Response response, Object body, Throwable throwable) {
                        Result<List<Order>> result = (Result<List<Order>>) body;
                        switch (action) {
                            case ACTION_ERROR:
                                result_type = 1;

                                break;
                            case ACTION_FAILURE:
                                result_type = 2;
                                break;
                            case ACTION_SUCCESS:
                                if (result.isSuccess()) {
                                    if (result.getBody().isEmpty()) {
                                        // The 0 check stops an empty list from hiding an earlier
                                        // outcome. If waiting has orders the code becomes 4, and
                                        // an empty delivering list afterwards leaves it at 4.
                                        if (result_type == 0) {
                                            result_type = 5;
                                        }
                                    } else {
                                        result_type = 4;
                                    }
                                } else {
                                    result_type = 3;
                                }
                                break;
                        }
                    }

                    @Override
                    public void onComplete() {
                        dialog.dismiss();
                        // Only code 5 leads to the shutdown; the progress dialog is dismissed
                        // first whatever the outcome.
                        if (result_type == 5) {
                            // The user id is set on the shared NearbySearch instance before
                            // clearing, so clearUserInfoAsyn targets this deliver's uploaded
                            // position.
                            NearbySearch.getInstance(context).setUserID(String.valueOf(Deliver.currentDeliver().getId()));
                            NearbySearch.getInstance(context).clearUserInfoAsyn();
                            MapLogic.stop();
                            ActivityUtils.finishAllActivity();
                        } else if (result_type == 4) {

                        }
                    }
                }, waitingCall, deliveringCall);
            }

            @Override
            public void onClickCancel(SweetAlertDialog sweetAlertDialog) {

            }

            @Override
            public void onDismiss() {

            }
        });
    }
}
