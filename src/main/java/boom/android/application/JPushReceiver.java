/*
 * Handles JPush broadcasts for custom messages and opened notifications. It reads a Notice from
 * the JSON extras with the shared Gson. When the notice's hidden_hint is 0, it posts a tip-message
 * event on TipMessageEventBus for BaseActivity subscribers to show in their tip bar. It then saves
 * the notice JSON in preferences under NOTICE_KEY, and other actions are ignored.
 */
package boom.android.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import boom.android.event.CreateTipMessageEvent;
import boom.android.event.TipMessageEventBus;
import boom.android.model.Notice;
import boom.android.utils.LogUtils;
import boom.android.utils.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Preference key under which the raw JSON of the last notice shown is saved.
     */
    public static final String NOTICE_KEY = "NOTICE_KEY";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (intent.getAction().equals(JPushInterface.ACTION_MESSAGE_RECEIVED)
                || intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            bundle.getString(JPushInterface.EXTRA_ALERT);
            // The extras must be JSON with a "msg" member holding the notice JSON as a string. A
            // missing "msg" throws JSONException and a msg that is not notice JSON throws
            // JsonParseException, both caught below.
            String pushMsg = bundle.getString(JPushInterface.EXTRA_EXTRA);
            LogUtils.e("pushMsg", pushMsg);
            if (!TextUtils.isEmpty(pushMsg)) {
                try {
                    JSONObject jsonObject = new JSONObject(pushMsg);
                    String messageJson = jsonObject.getString("msg");
                    // Parsing uses the shared Gson from AppConfig, so Notice fields are filled by
                    // matching JSON member names.
                    Notice notice = AppConfig.getGson().fromJson(messageJson, Notice.class);

                    // hidden_hint 为 0 时显示; a JSON null msg gives no notice
                    if (notice != null && notice.getHidden_hint() == 0) {
                        // Using the notice ID as the event id lets a later HideTipMessageEvent
                        // with the same id hide this bar, because BaseActivity compares it with
                        // the bar's tag.
                        CreateTipMessageEvent<Notice> event = new CreateTipMessageEvent<>(notice.getID());
                        event.setMessage(notice.getNotice_content());
                        event.setAction("关闭");
                        // BaseActivity passes the whole tip bar as view, so the close action hides
                        // the entire bar, not just the action text.
                        event.setOnActionClickListener(new CreateTipMessageEvent.OnActionClickListener() {
                            @Override
                            public void onClick(View view, TextView actionView, Object data) {
                                view.setVisibility(View.GONE);
                            }
                        });
                        // Only activities alive and registered at this moment whose layout
                        // contains layout_tip_msg show the tip.
                        TipMessageEventBus.getInstance().post(event);

                        // The JSON is saved only after a visible notice has been posted; hidden or
                        // unparsable notices leave the previous value in place.
                        AppConfig.putString(NOTICE_KEY, messageJson);
                    }

                } catch (JSONException | JsonParseException e) {
                    e.printStackTrace();
                }

            }

        }
    }


}
