package boom.android.utils;

import android.util.Log;

import boom.android.application.AppConfig;

/**
 * Error-level log that prints only while AppConfig.IS_DEBUG is on. A null message is logged as
 * "null" instead of failing.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        if (AppConfig.IS_DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
