package boom.android.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text helpers. The name shadows android.text.TextUtils in this package and in files that import
 * it.
 */
public class TextUtils {

    /**
     * True for null or "". The text is not trimmed.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the view shows no text. A hint does not count as text.
     */
    public static boolean isEmpty(TextView textView) {
        return isEmpty(textView.getText());
    }

    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Lowercase 32-character hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The whole text in the given color. A null text gives an empty one.
     */
    public static CharSequence getColorText(String text, int color) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Rounds half up to the given number of decimals, e.g. handleDigit(1, 1.534) gives 1.5.
     */
    public static double handleDigit(int digits, double value) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}
