/*
 * Keeps a periodic wake-up chain running with AlarmManager. startKeepAlive registers a receiver
 * for the package's KEEPALIVE action and sets one exact alarm. Each time the alarm fires, the
 * receiver calls UspSys.keepAlive and sets the next alarm, until stopKeepAlive cancels the alarm
 * and unregisters the receiver. All state is static, and a non-null receiver marks the chain as
 * running.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.huawei.usp.UspLog;
import com.huawei.usp.UspSys;

public final class KeepAliveManager {
    /**
     * Delay between alarms: 240000 ms, that is 240 seconds, until setIntervalSeconds changes it.
     */
    private static long intervalMillis = 240000L;
    private static PendingIntent pendingIntent;
    private static KeepAliveReceiver receiver;

    static final class KeepAliveReceiver extends BroadcastReceiver {
        private KeepAliveReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            UspLog.i("KeepAliveService", "KeepAliveReceiver onReceive intent.");
            UspSys.keepAlive();
            // Each alarm fires once, so rescheduling here is what keeps the chain going.
            KeepAliveManager.setAlarm(context, SystemClock.elapsedRealtime() + KeepAliveManager.intervalMillis);
        }
    }

    public static void setIntervalSeconds(long interval) {
        UspLog.i("KeepAliveService", "setKeepAlive interval(s):".concat(String.valueOf(interval)));
        // Seconds become milliseconds, so 60 gives 60000. The new value applies from the next
        // alarm set, not to one already pending.
        intervalMillis = interval * 1000;
    }

    public static synchronized void startKeepAlive(Context context) {
        if (context == null) {
            UspLog.e("KeepAliveService", "startKeepAlive context is null.");
            return;
        }
        // A second start while running does nothing, so only one receiver is ever registered.
        if (receiver == null) {
            UspLog.d("KeepAliveService", new StringBuilder("startKeepAlive interval(ms):").append(intervalMillis).toString());
            receiver = new KeepAliveReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(new StringBuilder().append(context.getPackageName()).append(".KEEPALIVE").toString());
            // Only senders holding the package's caaskit permission can deliver this action to the
            // receiver.
            context.registerReceiver(receiver, intentFilter, new StringBuilder().append(context.getPackageName()).append(".permission.caaskit").toString(), null);
            setAlarm(context, SystemClock.elapsedRealtime() + intervalMillis);
        }
    }

    public static synchronized void stopKeepAlive(Context context) {
        if (context == null) {
            UspLog.e("KeepAliveService", "stopKeepAlive context is null.");
            return;
        }
        if (receiver != null) {
            UspLog.d("KeepAliveService", "stopKeepAlive");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
            // pendingIntent stays cached after stop, so a later start reuses it.
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private static void setAlarm(Context context, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        pendingIntent = getPendingIntent(context);
        UspLog.d("KeepAliveService", new StringBuilder("setAlarm alarmtime:").append(triggerAtMillis).append(", Build.VERSION:").append(Build.VERSION.SDK_INT).toString());
        // Cancelling first leaves at most one alarm pending for this intent.
        alarmManager.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(2, triggerAtMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(2, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.set(2, triggerAtMillis, pendingIntent);
        }
    }

    private static synchronized PendingIntent getPendingIntent(Context context) {
        // The intent is built once and cached. The explicit package limits the broadcast to this
        // app, and FLAG_IMMUTABLE is requested from API level M on.
        if (pendingIntent == null) {
            String action = context.getPackageName() + ".KEEPALIVE";
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            UspLog.i("KeepAliveService", "PendingIntent action: " + action);
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        }
        return pendingIntent;
    }
}
