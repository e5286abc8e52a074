/*
 * Builds one shared Retrofit ApiService on an OkHttp client and offers helpers around it. These
 * cover token storage in AppConfig, multipart file parts, public-field maps and token refresh by
 * device id. merge enqueues several calls and reports each outcome, then completion. Its
 * interceptor reads the stored token on every request, so setToken and updateToken change what
 * later requests send.
 */
package boom.android.api;

import android.content.Context;
import android.support.annotation.NonNull;

import boom.android.application.AppConfig;
import boom.android.model.Result;
import boom.android.utils.DeviceUtils;
import boom.android.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 网络实现类
 */

public class ApiClient {
    /**
     * Declared before okHttpClient because static initialisers run in textual order and the
     * builder below needs this already set.
     */
    private static ApiInterceptor interceptor = new ApiInterceptor();
    /**
     * Connect and read each time out after 30 seconds. Failed connections are not retried by
     * OkHttp, so they surface as ApiCallback.onFailure. The pool keeps up to 10 idle connections,
     * each for at most 300 ms.
     */
    private final static OkHttpClient okHttpClient =
            new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .connectionPool(new ConnectionPool(10, 300, TimeUnit.MILLISECONDS))
                    .addInterceptor(interceptor)
                    .build();

    private static ApiService api;

    static {
        // Requests go to the system property boom.api.url, or BETA_BASE_URL without it. Image links
        // use Urls.IMAGE_URL, which reads the same property.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("boom.api.url", Urls.BETA_BASE_URL))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(ApiService.class);
    }

    public static ApiService getApi() {
        return api;
    }

    /**
     * An empty string means no token is stored, and ApiInterceptor then sends no Authorization
     * header.
     */
    public static String getToken() {
        return AppConfig.getString("api_token", "");
    }

    /**
     * Null is stored as an empty string, so clearing the token makes later requests go out without
     * Authorization.
     */
    public static void setToken(String token) {
        AppConfig.putString("api_token", token == null ? "" : token);
    }

    @NonNull
    public static MultipartBody.Part prepareFilePart(String partName, String filePath) {
        File file = new File(filePath);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Works like the file variant but from in-memory bytes, so the caller supplies the file name
     * sent in the form part.
     */
    public static MultipartBody.Part prepareFilePart(String partName, byte[] data, String fileName) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), data);
        return MultipartBody.Part.createFormData(partName, fileName, requestFile);
    }

    /**
     * getFields yields public fields only, inherited ones included, so non-public fields never
     * appear. Null values become null entries, and a field that throws IllegalAccessException is
     * left out.
     */
    public static Map<String, Object> getParamsMap(Object obj) {
        Class cls = obj.getClass();
        Field[] fields = cls.getFields();
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            try {
                params.put(f.getName(), f.get(obj));
            } catch (IllegalAccessException e) {
            }
        }
        return params;
    }

    public static void updateToken(Context context) {
        // On a successful business result, the returned data replaces the stored token; otherwise
        // only logs are written and the old token stays.
        Call<Result<String>> call = ApiClient.getApi().updateToken(DeviceUtils.GetDeviceID(context));
        call.enqueue(new ApiCallback<Result<String>>() {
            @Override
            public void success(Call<Result<String>> call, Response<Result<String>> response, Result<String> result) {
                if (result.isSuccess()) {
                    ApiClient.setToken(result.getData());
                    LogUtils.e("updateToken Success", "token saved");
                } else {
                    LogUtils.e("updateToken ApiError", result.getMsg());
                }
            }

            @Override
            public void error(Call<Result<String>> call, Response<Result<String>> response) {
                LogUtils.e("updateToken error", response.message());
            }

            @Override
            public void failure(Call<Result<String>> call, Throwable throwable) {
                LogUtils.e("updateToken failure", throwable.getMessage());
            }
        });
    }

    /**
     * Tells merge callbacks which ApiCallback path a call ended on.
     */
    public enum ResultAction {
        ACTION_FAILURE, ACTION_ERROR, ACTION_SUCCESS
    }

    /**
     * 每个接口返回后都调用onNext，所有接口都返回后调用onComplete
     */
    public static void merge(ApiClientMergeCallback callback, Call... calls) {
        // Counts finished calls of any outcome, and whichever callback brings the size to
        // calls.length fires onComplete. With three calls, the third outcome makes the size 3, and
        // onComplete runs once. With no calls nothing is enqueued, and onComplete never runs.
        List<Boolean> resultList = new LinkedList<>();
        for (int i = 0; i < calls.length; i++) {
            Call call = calls[i];
            call.enqueue(new ApiCallback() {
                @Override
                public void success(Call call, Response response, Object result) {
                    if (callback != null) {
                        callback.onNext(ResultAction.ACTION_SUCCESS, call, response, result, null);
                    }
                    resultList.add(true);
                    if (resultList.size() == calls.length && callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void error(Call call, Response response) {
                    if (callback != null) {
                        callback.onNext(ResultAction.ACTION_ERROR, call, response, null, null);
                    }
                    resultList.add(false);
                    if (resultList.size() == calls.length && callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void failure(Call call, Throwable throwable) {
                    if (callback != null) {
                        callback.onNext(ResultAction.ACTION_FAILURE, call, null, null, throwable);
                    }
                    resultList.add(false);
                    if (resultList.size() == calls.length && callback != null) {
                        callback.onComplete();
                    }
                }
            });
        }

    }

    public interface ApiClientMergeCallback {
        void onComplete();

        /**
         * result is passed only with ACTION_SUCCESS, and throwable only with ACTION_FAILURE, where
         * response is null.
         */
        void onNext(ResultAction action, Call call, Response response, Object result, Throwable throwable);
    }
}
