// Stand-in for Huawei Mobile Services (HMS) push kit: com.huawei.hms.push.HmsMessageService, the service the
// push kit starts with action com.huawei.push.action.MESSAGING_EVENT. Here whoever starts it hands the
// event in the intent: extra "message_type" = "new_token" with extra "token" calls onNewToken;
// "received_message" with the message extras (see RemoteMessage: "data") calls onMessageReceived.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";

    public static final String EXTRA_MESSAGE_TYPE = "message_type";

    public static final String EXTRA_TOKEN = "token";

    public static final String TYPE_NEW_TOKEN = "new_token";

    public static final String TYPE_RECEIVED_MESSAGE = "received_message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Hands one push event from the intent to the matching callback.
     *
     * @param intent the event
     */
    protected void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        if (TYPE_NEW_TOKEN.equals(type)) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        } else if (TYPE_RECEIVED_MESSAGE.equals(type)) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
