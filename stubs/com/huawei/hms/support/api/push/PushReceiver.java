// Stand-in for Huawei Mobile Services (HMS) push (older receiver form): com.huawei.hms.support.api.push.PushReceiver,
// a BroadcastReceiver that turns push broadcasts into callbacks. Whoever sends the broadcast hands the event:
//   ACTION_TOKEN      (extra "device_token", String or UTF-8 bytes)            -> onToken
//   ACTION_PUSH_MSG   (extra "msg_data" bytes or String, extra "device_token") -> onPushMsg
//   ACTION_PUSH_STATE (extra "push_state" boolean)                               -> onPushState
//   ACTION_EVENT      (extra "event_type": "NOTIFICATION_OPENED" or "NOTIFICATION_CLICK_BTN") -> onEvent
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";

    public static final String ACTION_PUSH_MSG = "com.huawei.android.push.intent.RECEIVE";

    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    public static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";

    public static final String EXTRA_TOKEN = "device_token";

    public static final String EXTRA_MSG_DATA = "msg_data";

    public static final String EXTRA_PUSH_STATE = "push_state";

    public static final String EXTRA_EVENT_TYPE = "event_type";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        switch (intent.getAction()) {
            case ACTION_TOKEN:
                onToken(context, stringOf(extras.get(EXTRA_TOKEN)), extras);
                break;
            case ACTION_PUSH_MSG:
                Object data = extras.get(EXTRA_MSG_DATA);
                byte[] msg = data instanceof byte[] ? (byte[]) data
                    : data == null ? null : String.valueOf(data).getBytes(StandardCharsets.UTF_8);
                onPushMsg(context, msg, stringOf(extras.get(EXTRA_TOKEN)));
                break;
            case ACTION_PUSH_STATE:
                onPushState(context, extras.getBoolean(EXTRA_PUSH_STATE, false));
                break;
            case ACTION_EVENT:
                Event event = Event.NOTIFICATION_OPENED;
                String type = extras.getString(EXTRA_EVENT_TYPE);
                if (Event.NOTIFICATION_CLICK_BTN.name().equals(type)) {
                    event = Event.NOTIFICATION_CLICK_BTN;
                }
                onEvent(context, event, extras);
                break;
            default:
                break;
        }
    }

    private static String stringOf(Object value) {
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value == null ? null : String.valueOf(value);
    }

    public void onToken(Context context, String token, Bundle extras) {
        onToken(context, token);
    }

    public void onToken(Context context, String token) {
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
