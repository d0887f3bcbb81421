/*
 * Builds and posts status-bar notifications for push messages, and cancels them by id. Both public
 * posting methods read the title, message and scroll text from the caller's map and build a
 * notification through initNotification. On Android O and later they first register a
 * high-importance channel named after the package. They then attach a tap PendingIntent chosen by
 * the id passed as which, and post the notification under that same id. The id therefore picks
 * both the tap behaviour and which earlier notification gets replaced, and cancelNotification
 * removes a notification by the same number.
 */
package com.huawei.hilink.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.huawei.hilink.common.R;

import java.util.HashMap;

import com.huawei.hilink.common.log.LogUtil;

public class NotificationUtil {
    public static final String NOTIFICATION = "notification";

    private static final String TAG = "NotificationUtil";

    private static final String ID = "id";

    private static final String ANDROID = "android";

    private static final String ICON = "icon";

    private static final String SCROLL_TEXT = "scrollText";

    private static final String MESSAGE = "message";

    private static final String TITLE = "title";

    private static final String URL = "url";

    private static final String JUMP_FROM_NOTIFICATION = "jumpFromNotification";

    /**
     * push_id
     */
    public static final String PUSH_ID = "push_id";

    /**
     * Ids 7 and 13 get a single-top launch in initPendingIntent. Id 8 takes the split-message path
     * in getPendingIntent.
     */
    private static final int ID_PUSH_NOTIFICATION = 7;

    private static final int ID_WEEKLY_NOTIFICATION = 13;

    private static final int ID_PUSH_NEW_NOTIFICATION = 8;

    /**
     * ID_PUSH_START_APP
     */
    public static final int ID_PUSH_START_APP = 18;

    /**
     * These counts are compared with the number of pieces the message splits into. MESSAGE_LENGTH
     * and MESSAGE_LENGTH_INVALID are also reused as array indices 2 and 3.
     */
    private static final int MESSAGE_LENGTH = 2;

    private static final int MESSAGE_LENGTH_INVALID = 3;

    private static final int MESSAGE_LENGTH_VALID = 4;

    /**
     * Index 0 also serves as the request code of every PendingIntent built in this class.
     */
    private static final int START_DATA_INDEX = 0;

    private static final int END_DATA_INDEX = 1;

    /**
     * Separator that getPendingIntent splits the id-8 message on; split treats it as a regular
     * expression, and these characters match literally.
     */
    private static final String MAC_ADDRESS = "&macAddress&";

    /**
     * PUSH URL
     */
    public static final String PUSH_URL = "push_url";

    /**
     * push title
     */
    public static final String PUSH_TITLE = "push_title";

    private static final String CHANNEL_NAME = "channel_name";

    /**
     * push suffix
     */
    public static final String PUSH_SUFFIX = "suffix";

    /**
     * Read once when the class loads, and every API-level branch in this class compares against
     * it.
     */
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    /**
     * tag
     */
    public static final String PUSH_TAG = "push_tag";

    private static final String SKILL_PLAYING = "skillplaying";

    /**
     * ID_PUSH_WEATHER
     */
    public static final int ID_PUSH_WEATHER = 17;

    /**
     * ID_PUSH_URL_NOTIFY
     */
    public static final int ID_PUSH_URL_NOTIFY = 19;

    /**
     * pushEventEmitter
     */
    public static final String PUSH_EVENT_EMITTER = "pushEventEmitter";

    private NotificationUtil() {

    }

    /**
     * notification to show
     *
     * @param mContext mContext
     * @param onePushActivity onePushActivity
     * @param map map
     * @param which which
     */
    public static void notificationService(Context mContext, Class<?> onePushActivity,
        HashMap<String, String> map, int which) {
        // A null argument stops here with only a log, so nothing is posted.
        if (null == mContext || null == onePushActivity || null == map) {
            LogUtil.i(TAG, "notificationService:one of param is null");
            return;
        }

        String scrollText = map.get(SCROLL_TEXT);
        String title = map.get(TITLE);
        String message = map.get(MESSAGE);

        // Only IllegalArgumentException and SecurityException are caught; in that case the
        // notification is not posted and the failure is only logged.
        try {
            Object systemService = mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!(systemService instanceof NotificationManager)) {
                LogUtil.e(TAG, "notificationService set failed, notificationManager is null");
                return;
            }

            NotificationManager notificationManager = (NotificationManager) systemService;
            Notification notification = initNotification(mContext, title, message, scrollText);

            // From O on, the channel id equals the package name, which is the same channel id that
            // initNotification sets, so the notification lands in this channel. Registering an
            // existing id again keeps the importance and settings it already has.
            if (SDK_VERSION >= Build.VERSION_CODES.O) {
                LogUtil.i(TAG, "sdk version is lastest");
                notificationManager.createNotificationChannel(getNotificationChannel(mContext
                    .getPackageName()));
            } else {
                // 向通知添加声音、闪灯和振动效果
                notification.defaults = Notification.DEFAULT_ALL;
            }

            // This is a plain assignment, so any flags the builder set are replaced by auto-cancel
            // alone, which dismisses the notification when it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            LogUtil.e(TAG, "--wt---which---1:", String.valueOf(which));

            Drawable drawable;
            if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_launcher, null);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_launcher);
            }

            // Looks up the platform id android:id/icon so the launcher bitmap can be set into the
            // classic content view. The step is skipped when the built notification has no
            // contentView or when the drawable is not a bitmap.
            int iconId = Resources.getSystem().getIdentifier(ICON, ID, ANDROID);
            if (null != notification.contentView && drawable instanceof BitmapDrawable) {
                notification.contentView.setImageViewBitmap(iconId,
                    ((BitmapDrawable) drawable).getBitmap());
            }

            // The tap intent depends on which; for id 8 this call also rewrites
            // notification.tickerText.
            notification.contentIntent = getPendingIntent(mContext, onePushActivity, message,
                which, notification);

            // which doubles as the notification id, so posting again with the same id replaces the
            // notification already shown.
            notificationManager.notify(which, notification);
        } catch (IllegalArgumentException | SecurityException exp) {
            LogUtil.e(TAG, "notificationService error, exception happened");
        }
    }

    /**
     * Sets high importance plus lights and vibration; these settings take effect only when the
     * channel is first created.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationChannel getNotificationChannel(String packageName) {
        NotificationChannel channel = new NotificationChannel(packageName, CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.enableVibration(true);
        return channel;
    }

    private static PendingIntent getPendingIntent(Context mContext, Class<?> onePushActivity,
        String message, int which, Notification notification) {
        PendingIntent pendingIntent;
        // For id 8, example: "a&macAddress&b&macAddress&c&macAddress&c" splits into [a, b, c, c].
        // text2 and text3 are both "c", so isKitting is true, the intent targets onePushActivity,
        // and the ticker becomes "a&macAddress&b". With two or three pieces only text1 is taken,
        // and the intent carries extras but no target class.
        if (ID_PUSH_NEW_NOTIFICATION == which) {
            String text1 = message;
            String text2 = "";
            String text3 = "";
            // A null message gives an empty array, so every length check below fails and the
            // ticker ends up null.
            String[] array = null == message ? new String[0] : message.split(MAC_ADDRESS);

            // With a single piece (no separator), the else branch logs and text1 stays the whole
            // message, which then becomes the ticker.
            if (array.length == MESSAGE_LENGTH || array.length == MESSAGE_LENGTH_INVALID) {
                text1 = array[START_DATA_INDEX];
            } else if (array.length == MESSAGE_LENGTH_VALID) {
                text1 = array[START_DATA_INDEX];
                text2 = array[MESSAGE_LENGTH];
                text3 = array[MESSAGE_LENGTH_INVALID];
            } else {
                LogUtil.e(TAG, "notify have no message");
            }

            Intent aIntent = new Intent();
            boolean isKitting = false;
            // text3 must be non-empty, so the two empty default strings never count as a match.
            if (!"".equals(text3) && text3.equals(text2)) {
                isKitting = true;
            }

            if (array.length == MESSAGE_LENGTH_VALID && isKitting) {
                aIntent.setClass(mContext, onePushActivity);
            }
            Bundle extrass = new Bundle();
            extrass.putInt(NOTIFICATION, which);
            extrass.putBoolean(JUMP_FROM_NOTIFICATION, true);
            aIntent.putExtras(extrass);

            // Every PendingIntent here uses request code 0 with FLAG_UPDATE_CURRENT. Intents that
            // compare equal (same component, no action or data) therefore share one PendingIntent,
            // and the newest extras overwrite older ones. FLAG_IMMUTABLE stops the sender's
            // receiver from filling in the intent.
            pendingIntent = PendingIntent.getActivity(mContext, START_DATA_INDEX, aIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The ticker keeps only the first two pieces, rejoined by the separator.
            if (array.length > 1) {
                notification.tickerText = array[START_DATA_INDEX] + MAC_ADDRESS + array[END_DATA_INDEX];
            } else {
                notification.tickerText = text1;
            }
        } else if (ID_PUSH_WEATHER == which) {
            Intent aIntent = new Intent();
            Bundle extrass = new Bundle();
            extrass.putInt(NOTIFICATION, which);
            extrass.putString(PUSH_TAG, SKILL_PLAYING);
            aIntent.putExtras(extrass);
            aIntent.setClass(mContext, onePushActivity);
            LogUtil.d(TAG, "skip to the weather");
            pendingIntent = PendingIntent.getActivity(mContext, START_DATA_INDEX, aIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // Any other id gets the generic launch intent, which carries no notification extras.
            pendingIntent = initPendingIntent(mContext, onePushActivity, which);
        }
        return pendingIntent;
    }

    private static PendingIntent initPendingIntent(Context mContext, Class<?> onePushActivity,
        int which) {
        LogUtil.i(TAG, "------notificationService-------" + String.valueOf(which));
        Intent aIntent = new Intent();
        // Ids 13 and 7 also reuse an existing top instance, and every id clears the activities
        // above the target.
        if (which == ID_WEEKLY_NOTIFICATION || which == ID_PUSH_NOTIFICATION) {
            aIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        aIntent.setClass(mContext, onePushActivity);
        return PendingIntent.getActivity(mContext, START_DATA_INDEX, aIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @NonNull
    private static Notification initNotification(Context mContext, String title, String message,
        String scrollText) {
        Notification notification;
        // From O on, the builder needs a channel id; it is set to the package name to match
        // getNotificationChannel. The ticker takes the scroll text, and the timestamp is the
        // current time.
        if (SDK_VERSION >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(mContext, mContext.getPackageName())
                .setChannelId(mContext.getPackageName())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(scrollText)
                .setWhen(System.currentTimeMillis())
                .build();
        } else {
            notification = new Notification.Builder(mContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(scrollText)
                .setWhen(System.currentTimeMillis())
                .build();
        }
        return notification;
    }

    /**
     * notificationUrl
     * @param mContext mContext
     * @param onePushActivity onePushActivity
     * @param map map
     * @param which which
     */
    public static void notificationUrl(Context mContext, Class<?> onePushActivity,
        HashMap<String, String> map, int which) {
        if (null == mContext || null == onePushActivity || null == map) {
            LogUtil.i(TAG, "notificationUrl:one of param is null");
            return;
        }

        String scrollText = map.get(SCROLL_TEXT);
        String title = map.get(TITLE);
        String message = map.get(MESSAGE);

        // Unlike notificationService, the manager is looked up outside the try, and a missing
        // manager is logged inside it. The build steps that follow match notificationService.
        Object systemService = mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notifyMgr = null;
        if (systemService instanceof NotificationManager) {
            notifyMgr = (NotificationManager) systemService;
        }

        try {
            if (null != notifyMgr) {
                Notification notification = initNotification(mContext, title, message, scrollText);
                if (SDK_VERSION >= Build.VERSION_CODES.O) {
                    LogUtil.i(TAG, "sdk version is lastest");
                    notifyMgr.createNotificationChannel(getNotificationChannel(mContext
                        .getPackageName()));
                } else {
                    // 向通知添加声音、闪灯和振动效果
                    notification.defaults = Notification.DEFAULT_ALL;
                }

                notification.flags = Notification.FLAG_AUTO_CANCEL;

                Drawable drawable;
                if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    drawable = mContext.getResources().getDrawable(R.drawable.ic_launcher, null);
                } else {
                    drawable = mContext.getResources().getDrawable(R.drawable.ic_launcher);
                }

                int iconId = Resources.getSystem().getIdentifier(ICON, ID, ANDROID);
                if (null != notification.contentView && drawable instanceof BitmapDrawable) {
                    notification.contentView.setImageViewBitmap(iconId,
                        ((BitmapDrawable) drawable).getBitmap());
                }

                // Passes the url and title from the map; only id 19 uses them.
                notification.contentIntent = getPendingIntentUrl(mContext, onePushActivity,
                    map.get(URL), title, which);

                notifyMgr.notify(which, notification);
            } else {
                LogUtil.e(TAG, "notificationUrl failed, notificationManager is null");
            }
        } catch (IllegalArgumentException | SecurityException exp) {
            LogUtil.e(TAG, "notificationUrl error");
        }
    }

    private static PendingIntent getPendingIntentUrl(Context mContext, Class<?> onePushActivity,
        String url, String title, int which) {
        PendingIntent pendingIntent;
        // For id 19, the activity receives title and url extras. Other ids fall back to
        // initPendingIntent and ignore url and title.
        if (ID_PUSH_URL_NOTIFY == which) {
            Bundle extr = new Bundle();
            extr.putInt(NOTIFICATION, which);
            extr.putString(PUSH_TITLE, title);
            extr.putString(PUSH_URL, url);
            Intent aIntent = new Intent();
            aIntent.putExtras(extr);
            aIntent.setClass(mContext, onePushActivity);
            LogUtil.d(TAG, "skip to the webview");
            pendingIntent = PendingIntent.getActivity(mContext, START_DATA_INDEX, aIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = initPendingIntent(mContext, onePushActivity, which);
        }
        return pendingIntent;
    }

    /**
     * cancelNotification
     *
     * @param context context
     * @param id id
     */
    public static void cancelNotification(Context context, int id) {
        if (context == null) {
            LogUtil.i(TAG, "cancelNotification:context is null");
            return;
        }
        LogUtil.d(TAG, "--cancelNotification:start--:" + String.valueOf(id));
        // Does nothing beyond the log when the service is not a NotificationManager.
        Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (systemService instanceof NotificationManager) {
            ((NotificationManager) systemService).cancel(id);
        }
    }
}
