/*
 * Turns an event into a notification by filling a string map and passing it to NotificationUtil
 * together with the activity class to open and the notifyMessage value. Both methods use
 * eventContent as the scroll text and as the message. The title comes from the app's smart speaker
 * push title string unless the URL variant is given a non-empty one.
 */
package com.huawei.hilink.common.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hilink.common.R;
import com.huawei.hilink.common.util.NotificationUtil;

import java.util.HashMap;

/**
 * Push notify Manager.
 *
 */
public class PushNotifyManager {
    /**
     * Four slots fit the most keys either method adds: url, scrollText, title and message.
     */
    private static final int INITIAL_CAPACITY_FOUR = 4;
    private static final String SCROLL_TEXT = "scrollText";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String URL = "url";
    /**
     * Used to read the title string resource and passed on to NotificationUtil.
     */
    private Context mContext;

    /**
     * PushNotifyManager constructor
     *
     * @param context Context
     */
    public PushNotifyManager(Context context) {
        this.mContext = context;
    }

    /**
     * Push notification
     *
     * @param pushActivity  Class
     * @param eventContent  String
     * @param notifyMessage int
     */
    public void setPushNotify(Class<?> pushActivity, String eventContent, int notifyMessage) {
        HashMap<String, String> map = new HashMap<>(INITIAL_CAPACITY_FOUR);
        map.put(SCROLL_TEXT, eventContent);
        // This variant always uses the resource title and adds no url key.
        map.put(TITLE, mContext.getString(R.string.IDS_plugin_smart_speaker_push_title));
        map.put(MESSAGE, eventContent);
        NotificationUtil.notificationService(mContext, pushActivity, map, notifyMessage);
    }

    /**
     * Push notification
     *
     * @param pushActivity  Class
     * @param title         title
     * @param eventContent  String
     * @param url           url
     * @param notifyMessage int
     */
    public void setPushUrlNotify(Class<?> pushActivity, String title, String eventContent,
                                 String url, int notifyMessage) {
        HashMap<String, String> map = new HashMap<>(INITIAL_CAPACITY_FOUR);
        // A null or empty title falls back to the same resource title that setPushNotify uses.
        if (TextUtils.isEmpty(title)) {
            title = mContext.getString(R.string.IDS_plugin_smart_speaker_push_title);
        }
        // The url is stored as given, and HashMap accepts a null value here.
        map.put(URL, url);
        map.put(SCROLL_TEXT, eventContent);
        map.put(TITLE, title);
        map.put(MESSAGE, eventContent);
        NotificationUtil.notificationUrl(mContext, pushActivity, map, notifyMessage);
    }
}
