package app.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.call.caas.R;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.database.service.DbFamilyContact;
import com.huawei.hilink.database.table.FamilyContact;
import com.huawei.rcs.call.CallSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the call screens (outgoing, talking): the call's state notification while a call
 * screen is in the background, the callee's display name, the time format of the call extras and
 * the masked number logs.
 */
public final class CallUtil {
    private static final String TAG = CallUtil.class.getSimpleName();

    private static final String CHANNEL_ID = "VOIP_CALL";

    private static final int NOTIFICATION_ID = 1027;

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static NotificationManager notificationManager = null;

    private CallUtil() {
    }

    /**
     * An outgoing call needs both account ids and both numbers.
     */
    public static boolean checkOutgoingParams(String calleeAccountId, String calleeNumber, String localAccountId,
                                              String localCallNumber) {
        return !TextUtils.isEmpty(calleeAccountId) && !TextUtils.isEmpty(calleeNumber)
                && !TextUtils.isEmpty(localAccountId) && !TextUtils.isEmpty(localCallNumber);
    }

    /**
     * The nickname of the family contact of that account, or the unknown-caller name.
     */
    public static String getContactName(Context context, String accountId) {
        FamilyContact contact = TextUtils.isEmpty(accountId) ? null
                : DbFamilyContact.getFamilyContactByAccount(accountId);
        String name = contact != null ? contact.getNickName() : null;
        if (contact != null) {
            contact.clearSenseData();
        }
        return TextUtils.isEmpty(name) ? context.getString(R.string.unknown_call_default_name) : name;
    }

    /**
     * Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss", the form of the call's start time
     * extras.
     */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date(timeMillis));
    }

    public static void logDebug(String tag, String msg, String number) {
        LogUtil.d(tag, msg, CommonUtil.maskTail(number));
    }

    public static void logInfo(String tag, String msg, String number) {
        LogUtil.i(tag, msg, CommonUtil.maskTail(number));
    }

    /**
     * A call screen left the foreground: a notification for the call in this CallSession status
     * (outgoing, incoming or connected) brings that screen back when tapped.
     */
    public static void updateState(Activity activity, int status) {
        int titleId;
        if (status == CallSession.STATUS_OUTGOING) {
            titleId = R.string.voip_is_outgoing_text;
        } else if (status == CallSession.STATUS_INCOMING) {
            titleId = R.string.voip_is_incoming_text;
        } else if (status == CallSession.STATUS_CONNECTED) {
            titleId = R.string.voip_is_calling_text;
        } else {
            LogUtil.i(TAG, "updateState no notification for status ", status);
            return;
        }
        Context context = activity.getApplicationContext();
        Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!(service instanceof NotificationManager)) {
            return;
        }
        notificationManager = (NotificationManager) service;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "CAAS_VOIP_CALL",
                    NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, activity.getClass());
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_call)
                .setContentTitle(context.getString(titleId))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(contentIntent)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * The call screen is in front again, or gone: its notification is removed.
     */
    public static void resetState() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
