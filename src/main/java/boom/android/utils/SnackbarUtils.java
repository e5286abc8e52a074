/*
 * Shows short feedback messages as Android Toasts. The typed helpers colour the message with
 * TextUtils.getColorText, using colour constants that all parse the same "#ffffff" value. They
 * pass DEFAULT_TIME to show, which turns it into Toast.LENGTH_SHORT.
 */
package boom.android.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

/**
 * 吐司
 */

public class SnackbarUtils {
    /**
     * Marks that no duration was chosen; show maps exactly this value to Toast.LENGTH_SHORT.
     */
    public static final int DEFAULT_TIME = 2000;
    public static final int SUCCESS_COLOR = Color.parseColor("#ffffff");
    public static final int FAILURE_COLOR = Color.parseColor("#ffffff");
    public static final int ERROR_COLOR = Color.parseColor("#ffffff");
    public static final int WARN_COLOR = Color.parseColor("#ffffff");

    public static void show(View view, CharSequence message, int duration, CharSequence action, View.OnClickListener listener) {
        //没设时间的话
        if(duration == DEFAULT_TIME) {
            duration =Toast.LENGTH_SHORT;
        }
        // Any other duration goes straight to Toast.makeText, which expects Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG. Only the view's Context is used here, so view must be non-null.
        Toast.makeText(view.getContext(),message,duration).show();
    }

    /**
     * 提示成功
     *
     * @param message
     */
    public static void showSuccess(View view, String message) {
        show(view, TextUtils.getColorText(message, SUCCESS_COLOR), DEFAULT_TIME, null, null);
    }

    /**
     * 提示成功带操作按钮
     *
     * @param view
     * @param message
     * @param action
     */
    public static void showSuccess(View view, String message, String action, View.OnClickListener listener) {
        show(view, TextUtils.getColorText(message, SUCCESS_COLOR), DEFAULT_TIME, action, listener);
    }

    public static void showFailure(View view, String message) {
        show(view, TextUtils.getColorText(message, FAILURE_COLOR), DEFAULT_TIME, null, null);
    }

    public static void showFailure(View view, String message, String action, View.OnClickListener listener) {
        show(view, TextUtils.getColorText(message, FAILURE_COLOR), DEFAULT_TIME, action, listener);
    }

    public static void showError(View view, String message) {
        show(view, TextUtils.getColorText(message, ERROR_COLOR), DEFAULT_TIME, null, null);
    }

    public static void showError(View view, String message, String action, View.OnClickListener listener) {
        show(view, TextUtils.getColorText(message, ERROR_COLOR), DEFAULT_TIME, action, listener);
    }

    public static void showWarn(View view, String message) {
        show(view, TextUtils.getColorText(message, WARN_COLOR), DEFAULT_TIME, null, null);
    }

    public static void showWarn(View view, String message, String action, View.OnClickListener listener) {
        show(view, TextUtils.getColorText(message, WARN_COLOR), DEFAULT_TIME, action, listener);
    }

    /**
     * The plain variant shows the message without colouring.
     */
    public static void show(View view, String message) {
        show(view, message, DEFAULT_TIME, null, null);
    }
}
