/*
 * Process-wide client for a contacts and call-log server. The first getInstance call stores the
 * base URL, app id and user id and passes them, with the context, to HttpHelper.init. After that,
 * addContact, updateContact and deleteCallLog each append a fixed path to baseUrl and post the
 * caller's body and token through HttpHelper. Each request method returns silently, without
 * calling the callback, when the token is null or empty.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * 同步VOIP联系人、通话记录的服务器接口。
 */
public class VoipContactManager {
    /**
     * log TAG
     */
    public static final String TAG = VoipContactManager.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile VoipContactManager instance;

    private static final Object lock = new Object();

    /**
     * baseUrl, 服务器地址
     */
    public String baseUrl;

    private String appId;

    private String userId;

    /**
     * HttpHelper is initialised with the values of whichever getInstance call created the
     * instance.
     */
    private VoipContactManager(String baseUrl, String appId, String userId, Context context) {
        this.baseUrl = baseUrl;
        this.appId = appId;
        this.userId = userId;

        HttpHelper.init(this.userId, this.appId, this.baseUrl, context);
    }

    /**
     * 获取实例
     *
     * @param baseUrl baseUrl
     * @param appId   appId
     * @param userId  userId
     * @param context ApplicationContext
     * @return 本类对象
     */
    public static VoipContactManager getInstance(String baseUrl, String appId, String userId, Context context) {
        // Later calls return the existing instance and ignore their arguments, including a
        // different baseUrl or userId.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VoipContactManager(baseUrl, appId, userId, context);
                }
            }
        }
        return instance;
    }

    /**
     * 添加联系人
     *
     * @param token token
     * @param object body
     * @param callback ProgressListener
     */
    public final void addContact(String token, final Object object, ProgressListener callback) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AppLogger.infoLog(TAG, "addContact");
        // The path is appended as is, so a baseUrl that already ends in a slash yields a double
        // slash before v1.
        String url = new StringBuilder(baseUrl).append("/v1/call/voip/insertcontacts").toString();
        HttpHelper.post(url, object, token, callback);
    }

    /**
     * 修改联系人
     *
     * @param token token
     * @param object body
     * @param callback ProgressListener
     */
    public final void updateContact(String token, final Object object, ProgressListener callback) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AppLogger.infoLog(TAG, "updateContact");
        String url = new StringBuilder(baseUrl).append("/v1/call/voip/updatecontacts").toString();
        HttpHelper.post(url, object, token, callback);
    }

    /**
     * 删除通话记录
     *
     * @param token token
     * @param object body
     * @param callback ProgressListener
     */
    public final void deleteCallLog(String token, final Object object, ProgressListener callback) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AppLogger.infoLog(TAG, "delelteCalllog");
        String url = new StringBuilder(baseUrl).append("/v1/call/log/deleteCalllog").toString();
        HttpHelper.post(url, object, token, callback);
    }
}
