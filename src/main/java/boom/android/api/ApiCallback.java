/*
 * Splits Retrofit's callback into three outcomes for subclasses. onResponse logs any parsed body,
 * then sends 2xx responses to success and all others to error. onFailure first posts a dismissible
 * network-error tip through TipMessageEventBus, then calls failure.
 */
package boom.android.api;

import android.view.View;
import android.widget.TextView;

import boom.android.event.CreateTipMessageEvent;
import boom.android.event.TipMessageEventBus;
import boom.android.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {
    public final static int NET_ID = 258963;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Retrofit parses a body only for 2xx responses, so error never gets one here; a 2xx
        // response with an empty body still reaches success, with a null result.
        T result = response.body();
        if (result != null) {
            LogUtils.e("result ", result.toString());
        }
        if (response.isSuccessful()) {
            success(call, response, response.body());
        } else {
            error(call, response);
        }
    }


    @Override
    public void onFailure(Call<T> call, Throwable t) {

        CreateTipMessageEvent<Throwable> event = new CreateTipMessageEvent<Throwable>(NET_ID);
        event.setMessage("网络异常，请检查您的网络");
        event.setAction("关闭");
        event.setOnActionClickListener(new CreateTipMessageEvent.OnActionClickListener() {
            @Override
            public void onClick(View tipMsgView, TextView actionView, Object data) {
                tipMsgView.setVisibility(View.GONE);
            }
        });
        TipMessageEventBus.getInstance().post(event);
        failure(call, t);
    }

    /**
     * 成功回调
     */
    public abstract void success(Call<T> call, Response<T> response, T result);

    /**
     * 错误回调
     */
    public abstract void error(Call<T> call, Response<T> response);

    /**
     * 网络失败
     */
    public abstract void failure(Call<T> call, Throwable throwable);
}
