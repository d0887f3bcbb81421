package com.huawei.call.caas;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.SafeIntent;

/**
 * Tells the user about a family call that rang without being answered (the incoming call screen
 * reports it with the caller's account and number): one notification per caller.
 */
public class MissedCallReceiver extends BroadcastReceiver {
    private static final String TAG = "MissedCallReceiver";

    private static final String CHANNEL_ID = "family_call_missed";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        String accountId = safeIntent.getStringExtra("account_id");
        String number = safeIntent.getStringExtra("call_number");
        LogUtil.info(TAG, "missed call received");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String caller = TextUtils.isEmpty(number) ? context.getString(R.string.unknown_call_default_name) : number;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.missed_call_title), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_call)
            .setContentTitle(context.getString(R.string.missed_call_title))
            .setContentText(String.format(context.getString(R.string.missed_call_content), caller))
            .setAutoCancel(true);
        manager.notify(TAG, accountId == null ? 0 : accountId.hashCode(), builder.build());
    }
}
