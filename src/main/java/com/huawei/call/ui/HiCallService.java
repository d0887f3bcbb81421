/*
 * Runs as a started service that, on Android 8.0 and later, registers a low-importance
 * notification channel and promotes itself to the foreground with a notification that opens
 * HiCallActivity when tapped. Each lifecycle callback logs its name, binding is refused, and
 * onDestroy drops the foreground notification before teardown.
 */
package com.huawei.call.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.huawei.call.caas.R;

import app.core.AppLogger;

public class HiCallService extends Service {

    /**
     * Resolves to "HiCallService", so all log lines share that tag.
     */
    private static final String logTag = HiCallService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        AppLogger.infoLog(logTag, "service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AppLogger.infoLog(logTag, "service onStartCommand");

        // Notification channels exist only from API 26, so on older releases no notification is
        // posted and the service is never promoted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "ID_HI_CALL_FOREGROUND",
                    "NAME_HI_CALL_FOREGROUND",
                    NotificationManager.IMPORTANCE_LOW
            );

            notificationChannel.setShowBadge(true);
            Object notificationService = getSystemService(Context.NOTIFICATION_SERVICE);
            // If the lookup yields null or another type, the channel is skipped but the
            // notification is still built against its ID.
            if (notificationService instanceof NotificationManager) {
                NotificationManager notificationManager = (NotificationManager) notificationService;
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Intent notificationIntent = new Intent(this, HiCallActivity.class);
            // Request code 0 and FLAG_IMMUTABLE; API 31 and later require an explicit mutability
            // flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE
            );

            Notification notification = new NotificationCompat
                    .Builder(this, notificationChannel.getId())
                    .setContentTitle(getText(R.string.notification_title_foreground))
                    .setContentText(getText(R.string.notification_content_foreground))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_call_jieting)
                    .setAutoCancel(true)
                    .build();

            // The ID must be nonzero for startForeground to accept it.
            startForeground(101, notification);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {

        AppLogger.infoLog(logTag, "service onBind");

        // Returning null means bindService callers get no interface.
        return null;
    }

    @Override
    public void onDestroy() {

        AppLogger.infoLog(logTag, "service onDestroy");
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }


}
