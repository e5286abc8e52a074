/*
 * Response envelope from the server: a result flag, message, code, count, app key and a payload of
 * type T. Callers check isSuccess, read the message through getMsg, and read the payload through
 * getBody or getData. When data is null, the getters create a default payload in its place and
 * keep it. ResultCallback splits a request outcome into error, failure and success.
 */
package boom.android.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class Result<T> {
    private int code;
    private String message;
    private T data;
    private int count;
    private String result;
    private String appKey;

    /**
     * Succeeds when result reads TRUE in any letter case, e.g. "true" or "True"; any other text
     * fails.
     */
    public boolean isSuccess(){
        return result.toUpperCase().equals("TRUE");
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * A null or empty message is replaced by a fixed fallback text and kept, so later calls and
     * toString show that text.
     */
    public String getMsg() {
        if (TextUtils.isEmpty(message)) {
            message = "未知错误";
        }
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    /**
     * Makes a T through its no-argument constructor; any exception, such as a missing or
     * inaccessible constructor, is swallowed and null comes back.
     */
    public static<T> T createInstance(Class<T> cls) {
        T obj = null;
        try {
            obj = cls.newInstance();
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * Fills a null payload with a new instance of cls and keeps it; if createInstance returns
     * null, data stays null and null is returned.
     */
    public T getBody(Class<T> cls) {
        T obj = null;
        try {
            if (this.data == null)
                this.data = createInstance(cls);
            obj = this.data;
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * Fills a null payload with an empty ArrayList and keeps it, so a list-typed T reads as empty
     * rather than null.
     */
    public T getBody() {
        T obj = null;
        try {
            if (this.data == null)
                this.data = (T) new ArrayList();
            obj = this.data;
        } catch (ClassCastException e) {
        }
        return obj;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setBody(T data) {
        this.data = data;
    }

    /**
     * Goes through getBody, so reading data as a property also stores the empty list.
     */
    public T getData() {
        return getBody();
    }
    public void setData(T data) {
        setBody(data);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "Result{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                ", data=" + data +
                ", count=" + count +
                ", result='" + result + '\'' +
                ", appKey='" + appKey + '\'' +
                '}';
    }

    /**
     * Three outcomes: an exception during the call, a reply that failed with a code and message,
     * and a parsed success payload.
     */
    public interface ResultCallback<T> {
        void onResultCallbackError(Exception e);

        void onResultCallbackFailure(int resultCode, String msg);

        void onResultCallbackSuccess(T response);
    }
}
