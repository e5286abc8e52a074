/*
 * Describes a tip message to post on an event bus. It holds an id, the text, an optional action
 * label with its click listener, a payload of type T, an optional Class, and a Type that picks the
 * icon. MapLogic fills one in through the setters and posts it on TipMessageEventBus.
 */
package boom.android.event;

import android.view.View;
import android.widget.TextView;

import boom.android.R;

public class CreateTipMessageEvent<T> {
    /**
     * Kept boxed because the constructor takes an Integer. getEventId unboxes it, so an event
     * built with null throws NullPointerException on that call.
     */
    private Integer eventId;
    private Class specifiedActivity;
    private String action;
    private T data;
    /**
     * Defaults to TYPE_WARNING, so getIcon returns the warning icon unless setType is called.
     */
    private Type type = Type.TYPE_WARNING;
    private CharSequence message;
    private OnActionClickListener onActionClickListener;

    public CreateTipMessageEvent(Integer eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public Class getSpecifiedActivity() {
        return specifiedActivity;
    }

    public void setSpecifiedActivity(Class specifiedActivity) {
        this.specifiedActivity = specifiedActivity;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public OnActionClickListener getOnActionClickListener() {
        return onActionClickListener;
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    /**
     * Maps type to a mipmap icon: TYPE_FAILE and TYPE_ERROR share the error icon, and the default
     * branch falls back to warning. A null type set through setType throws NullPointerException in
     * the switch.
     */
    public int getIcon() {
        int ico = 0;
        switch (type) {
            case TYPE_FAILE:
                ico = R.mipmap.ic_toast_error;
                break;
            case TYPE_WARNING:
                ico = R.mipmap.ic_toast_warning;
                break;
            case TYPE_ERROR:
                ico = R.mipmap.ic_toast_error;
                break;
            case TYPE_SUCCEED:
                ico = R.mipmap.ic_toast_succeed;
                break;
            default:
                ico = R.mipmap.ic_toast_warning;
        }
        return ico;
    }

    public interface OnActionClickListener<T> {
        void onClick(View tipMsgView, TextView actionView, T data);
    }

    public enum Type {
        TYPE_WARNING,
        TYPE_ERROR,
        TYPE_FAILE,
        TYPE_SUCCEED
    }
}
