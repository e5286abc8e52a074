/*
 * Holds app-wide constants, the current user id (stored through the inherited PreferenceUtils
 * string store) and one shared Gson, which getGson creates on first call and then reuses.
 */
package boom.android.application;

import android.graphics.Color;

import boom.android.utils.PreferenceUtils;

import com.google.gson.Gson;

public class AppConfig extends PreferenceUtils {

    public static final int[] COLORS_ARRAY = new int[] {
            Color.BLUE,
            Color.GREEN,
            Color.RED,
            Color.YELLOW
    };

    public static final boolean IS_DEBUG = false;

    private static final String KEY_USER_ID = "userId";

    public static Gson mGson;

    public static String getCurrentUserId() {
        // With no id stored, this returns the four-letter text "null" rather than a null
        // reference, so callers must compare against that string.
        return getString(KEY_USER_ID, "null");
    }

    public static void setCurrentUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public static Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }


}
