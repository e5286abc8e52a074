/*
 * When a token is stored, adds it as the Authorization header on each outgoing request; otherwise
 * the request passes through unchanged. ApiClient installs it on its shared OkHttp client.
 */
package boom.android.api;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response response;
        if (!TextUtils.isEmpty(ApiClient.getToken())) {
            Request request = originalRequest.newBuilder()
                    .header("Authorization", ApiClient.getToken())
                    .build();
            response = chain.proceed(request);

        } else {
            response = chain.proceed(originalRequest);
        }
        return response;
    }
}
