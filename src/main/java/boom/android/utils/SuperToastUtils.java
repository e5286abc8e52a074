package boom.android.utils;

import android.content.Context;

/**
 * Keeps the application context for toasts. Messages themselves are shown by SnackbarUtils.
 */
public class SuperToastUtils {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
