package boom.android.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and parsing in the device's time zone. A new SimpleDateFormat is made per call
 * because instances are not thread-safe.
 */
public class DateUtils {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Returns null when text is null or does not match the pattern.
     */
    public static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringDate(long millis, String pattern) {
        return format(pattern, millis);
    }

    /**
     * Re-formats text from one pattern to another. Text that does not match fromPattern is
     * returned as it is.
     */
    public static String convertDateString(String fromPattern, String toPattern, String text) {
        Date date = parse(fromPattern, text);
        return date == null ? text : format(toPattern, date);
    }

    /**
     * How long ago a "yyyy-MM-dd HH:mm:ss" time was: "刚刚" under a minute (or in the future),
     * then "N分钟前", "N小时前" and "N天前" up to 30 days, and the date itself after that. Text that
     * cannot be parsed is returned as it is.
     */
    public static String toTimeAgo(Context context, String dateText) {
        Date date = parse(DATE_TIME_PATTERN, dateText);
        if (date == null) {
            return dateText;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return format("yyyy-MM-dd", date);
    }
}
