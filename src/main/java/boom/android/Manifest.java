/*
 * Declares the custom permission string for push messages in this package.
 */
package boom.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "boom.android.permission.JPUSH_MESSAGE";
    }
}
