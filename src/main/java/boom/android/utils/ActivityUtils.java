package boom.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the open activities (BaseActivity adds itself in onCreate and removes itself in onDestroy)
 * and starts activities with their extras.
 */
public class ActivityUtils {

    private static final List<Activity> sActivities = new LinkedList<>();

    public static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    public static void finishActivity(Activity activity) {
        sActivities.remove(activity);
        activity.finish();
    }

    /**
     * Finishes every tracked activity and empties the list.
     */
    public static void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(sActivities);
        sActivities.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        activity.startActivity(createIntent(activity, cls, bundle));
    }

    /**
     * With finishAll true every tracked activity is finished after the new one is started, so the
     * new screen is the only one left.
     */
    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle, boolean finishAll) {
        activity.startActivity(createIntent(activity, cls, bundle));
        if (finishAll) {
            finishAllActivity();
        }
    }

    /**
     * Starts for a result; the answer arrives in activity.onActivityResult with requestCode.
     */
    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        activity.startActivityForResult(createIntent(activity, cls, bundle), requestCode);
    }

    /**
     * Starts for a result with each map entry as an extra (Parcelable or Serializable values).
     */
    public static void startActivity(Activity activity, Class<?> cls, Map<String, Object> extras, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Parcelable) {
                    intent.putExtra(entry.getKey(), (Parcelable) value);
                } else {
                    intent.putExtra(entry.getKey(), (Serializable) value);
                }
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent createIntent(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
