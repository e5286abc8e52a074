// Stand-in for the SMS verification service's cn.smssdk.SMSSDK (the SDK is not served). It is a
// plain stand-in: it sends no code, and no code is compared anywhere. A code request is accepted and
// every registered handler is told so, off the main thread as the service does. The backend
// stand-in only requires the code the user types to be non-empty.
package cn.smssdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;

    // Iterating a copy-on-write list walks a snapshot, so handlers may unregister in afterEvent.
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** Answers with data FALSE: the code goes out by SMS rather than by smart verification. */
    public static void getVerificationCode(String country, String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
                }
            }
        }, "SMSSDK").start();
    }
}
