// Stand-in for the fir.im update service client's im.fir.sdk.FIR (not served). The latest-version
// JSON is fetched with an HTTP GET from the URL in the system property boom.fir.url (there is no
// default host), with the API token added as the api_token query parameter.
package im.fir.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A check posts onStart to the main looper, fetches on a new thread, and then posts the outcome
 * and onFinish back, so no callback runs on the worker thread.
 */
public class FIR {
    public static final String URL_PROPERTY = "boom.fir.url";

    public static void init(Context context) {
    }

    /** Calls onStart, then onSuccess(json) or onFail(e), then onFinish, all on the main thread. */
    public static void checkForUpdateInFIR(final String apiToken, final VersionCheckCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String json = null;
                        Exception error = null;
                        try {
                            json = fetch(apiToken);
                        } catch (Exception e) {
                            error = e;
                        }
                        final String result = json;
                        final Exception failure = error;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (failure == null) {
                                    callback.onSuccess(result);
                                } else {
                                    callback.onFail(failure);
                                }
                                callback.onFinish();
                            }
                        });
                    }
                }, "FIR").start();
            }
        });
    }

    private static String fetch(String apiToken) throws IOException {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            throw new IOException("no update service: system property " + URL_PROPERTY + " is not set");
        }
        url += (url.contains("?") ? "&" : "?") + "api_token=" + URLEncoder.encode(apiToken, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("update service answered HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Only logs the throwable, and no report leaves the device, unlike the fir.im client.
     */
    public static void sendCrashManually(Throwable throwable) {
        Log.e("FIR", "crash reported", throwable);
    }
}
