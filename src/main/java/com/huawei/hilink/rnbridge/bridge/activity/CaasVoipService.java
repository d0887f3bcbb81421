/*
 * Starts a logged-in calling session when the service is created, and stops itself when it cannot.
 * It first fills any empty key or user id in AesUtil from the stored config and UidManager. It
 * then reads the phone book entry for that user id and logs CallCaasManager in with the entry's
 * call number and password. On Android O and above it then becomes a foreground service with a
 * notification. Binding is not supported, and start commands keep the base class behaviour.
 */
package com.huawei.hilink.rnbridge.bridge.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.hilink.common.R;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbPhoneBook;
import com.huawei.hilink.database.table.PhoneBook;
import com.huawei.hilink.rnbridge.bridge.CallCaasManager;

import com.huawei.hilink.common.log.LogUtil;

import app.core.AesUtil;
import app.core.UidManager;

public class CaasVoipService extends Service
{
    private static final String TAG = "CaasVoipService";

    private static final int NOTIFICATION_ID = 0x7FFFFFFE;

    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtil.i(TAG, "onCreate");
        // Restore the stored ske and userId when they are missing
        Object ske = DbConfig.get("ske");
        // Only an empty in-memory key is replaced, so a key already set wins over the stored one;
        // a stored value that is not a String is ignored.
        if (TextUtils.isEmpty(AesUtil.getSkeKey()) && ske instanceof String) {
            AesUtil.setSkeKey((String) ske);
        }
        String userId = UidManager.getInstance().getUid();
        if (TextUtils.isEmpty(AesUtil.getUserId()) && !TextUtils.isEmpty(userId)) {
            AesUtil.setUserId(userId);
        }
        // The phone's own entry: its account id doubles as the device id.
        PhoneBook phoneBook = DbPhoneBook.getPhoneBookByDeviceId(userId, userId);
        // Both early exits stop the service before login, so no CallCaasManager setup and no
        // foreground notification happen on these paths.
        if (null == phoneBook) {
            LogUtil.w(TAG, "onCreate phoneBook not exit");
            stopSelf();
            return;
        }
        String userName = phoneBook.getCallNumber();
        String pwd = phoneBook.getCallPwd();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            LogUtil.i(TAG, "onCreate fail");
            stopSelf();
            return;
        }
        LogUtil.i(TAG, "onCreate success and login");
        // init runs before login, and both calls get the application context rather than this
        // service instance.
        CallCaasManager.getInstance().init(getApplicationContext());
        CallCaasManager.getInstance().login(getApplicationContext(), userName, pwd);

        // 8.0以上需要特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.i(TAG, "start CaasVoipService");
            Context context = getApplicationContext();
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Returning here leaves the session logged in but the service not promoted to
            // foreground.
            if (null == mNotificationManager) {
                return;
            }
            String channelName = "channelName";
            // The channel id is the package name, and the notification below uses that same id, so
            // the two must stay equal.
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(),
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(context,
                    context.getPackageName())
                    .setChannelId(context.getPackageName())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("CaasVoipService")
                    .setContentText("CaasVoipService is Running")
                    .build();
            // The id is a fixed constant, so each later call to startForeground replaces the same
            // notification.
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        LogUtil.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        LogUtil.i(TAG, "onBind");
        // A null binder means clients cannot bind; the service runs only as a started service.
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
    }
}
