/*
 * Two static entry points. gotoFeedback builds a Bundle of fixed feedback fields plus the app's
 * package name and version, adds the caller's flag and extra data, and hands it to
 * FeedbackLauncher. uploadLogCollection wraps a device id, a session id and a diagnose tag in a
 * JSON POST request sent through ClientManager on the "mqtt" channel. A lazily created singleton
 * is also provided.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.struct.HttpBaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈及日志上报接口
 *
 */
public class FeedbackHelper {
    private volatile static FeedbackHelper sInstance;
    private static final Object INSTANCE_LOCK = new Object();

    private static final String LOG_TAG = FeedbackHelper.class.getSimpleName();

    private static final String KEY_APP_ID = "appId";
    private static final String KEY_QUESTION_TYPE = "questionType";
    private static final String KEY_PKG_NAME = "packageName";
    private static final String KEY_PKG_VERSION = "packageVersion";
    private static final String KEY_IS_FROM_NETWORK_CONFIG = "isFromNetworkConfig";
    private static final String KEY_SID = "sid";
    private static final String KEY_DEV_ID = "devid";
    private static final String KEY_LOG_DIAGNOSE_TAG = "diagnoseTag";
    private static final int AI_FEEDBACK_ID = 31;
    private static final String HW_SMART_HOME_TYPE = "HwSmartHome";

    /**
     * 普通构造方法
     */
    private FeedbackHelper() {}

    /**
     * 获取单例
     *
     * @return FeedbackHelper SDK FeedbackHelper类单实例
     */
    public static FeedbackHelper getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads. The second null check inside the lock stops two threads that both saw
        // null from creating two instances.
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new FeedbackHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     *
     * gotoFeedback
     *
     * @param activity 上下文
     * @param isFromNetworkConfig isFromNetworkConfig
     * @param queryInfo query extra info should be packaged with this method
     */
    public static void gotoFeedback(@NonNull Activity activity, boolean isFromNetworkConfig, Bundle queryInfo) {
        if (activity == null) {
            AppLogger.warnLog(LOG_TAG, "context is null!");
            return;
        }

        // The order sets precedence: queryInfo is merged last, so any of its keys that match a
        // built-in key, such as appId or packageVersion, replace the built-in value.
        Bundle feedbackInfo = buildFeedbackBundle(activity);
        feedbackInfo.putBoolean(KEY_IS_FROM_NETWORK_CONFIG, isFromNetworkConfig);
        if (queryInfo != null) {
            feedbackInfo.putAll(queryInfo);
        }
        // A nonzero result is only logged; the caller is not told.
        int ret = FeedbackLauncher.importParams(activity, feedbackInfo);
        if (ret != 0) {
            AppLogger.warnLog(LOG_TAG, "gotoFeedback param error");
        }
    }

    private static Bundle buildFeedbackBundle(@NonNull Context context) {
        Bundle bundle = new Bundle();
        // Every bundle starts with the same fixed app id and question type values.
        bundle.putInt(KEY_APP_ID, AI_FEEDBACK_ID);
        bundle.putString(KEY_QUESTION_TYPE, HW_SMART_HOME_TYPE);

        String packageName = context.getPackageName();
        bundle.putString(KEY_PKG_NAME, packageName);

        // If the package lookup fails, the bundle lacks packageVersion but is still returned.
        try {
            PackageManager pkgManager = context.getPackageManager();
            PackageInfo info = pkgManager.getPackageInfo(packageName, 0);
            bundle.putString(KEY_PKG_VERSION, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.errorLog(LOG_TAG, "get packageVersion fail");
        }

        return bundle;
    }

    /**
     * 上报日志
     *
     * @param deviceId 设备devid
     * @param sid sid
     * @param diagnoseTag 查询tag
     * @param caller 回调
     */
    public static void uploadLogCollection(String deviceId, String sid, String diagnoseTag,
                                           @NonNull IBaseCall<? extends Throwable, Object> caller) {
        // All three strings must be non-empty and caller must be non-null; otherwise nothing is
        // sent and caller is not invoked.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(sid)
            || TextUtils.isEmpty(diagnoseTag) || caller == null) {
            AppLogger.warnLog(LOG_TAG, "value has null, return");
            return;
        }

        // init info
        HttpBaseRequest<JSONObject, JSONObject> request = new HttpBaseRequest<>();
        request.setMethod("POST");

        // set header
        try {
            // The device id and sid go in the header under "devid" and "sid", and the diagnose tag
            // goes in the body under "diagnoseTag".
            JSONObject header = new JSONObject();
            header.put(KEY_DEV_ID, deviceId);
            header.put(KEY_SID, sid);
            request.setHeaders(header);

            // set body
            JSONObject body = new JSONObject();
            body.put(KEY_LOG_DIAGNOSE_TAG, diagnoseTag);
            request.setBody(body);

            ClientManager.getInstance().send("mqtt", request, caller);
        } catch (JSONException | IllegalArgumentException error) {
            AppLogger.errorLog(LOG_TAG, "get logCollection fail");
        }
    }
}
