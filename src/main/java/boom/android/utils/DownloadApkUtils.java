/*
 * Downloads a file over HTTP with OkHttp asynchronously, streams the response body into the given
 * file, then starts an ACTION_VIEW intent with the APK MIME type for that file. writeTo and
 * install run in that order from the response callback, and install runs only after the write
 * succeeds; any failure is logged through LogUtils and stops the chain.
 */
package boom.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an update APK and opens the system installer for it.
 */
public class DownloadApkUtils {

    /**
     * Downloads url into file on OkHttp's background thread, then starts the installer on the main
     * thread. A failed download only logs; a partly written file is deleted.
     */
    public static void download(Context context, String url, final File file) {
        // The application context is captured because the callback can run after the calling
        // activity is gone.
        final Context appContext = context.getApplicationContext();
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("DownloadApkUtils", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status logs the code and returns; the finally block still closes
                    // the response and nothing is installed.
                    if (!response.isSuccessful()) {
                        LogUtils.e("DownloadApkUtils", "HTTP " + response.code());
                        return;
                    }
                    writeTo(response.body().byteStream(), file);
                } catch (IOException e) {
                    // The file may hold only part of the body when the write fails, so it is
                    // removed.
                    file.delete();
                    LogUtils.e("DownloadApkUtils", e.getMessage());
                    return;
                } finally {
                    // Runs on every path, including both early returns.
                    response.close();
                }
                // OkHttp calls back on a worker thread, so the installer is started through a
                // main-looper Handler.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        install(appContext, file);
                    }
                });
            }
        });
    }

    private static void writeTo(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks until read returns -1, then the output stream is closed even
            // if a write throws.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }

    private static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Required because the context here is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
