/*
 * Static helpers around the HMS push client. getToken and deleteToken validate input, build a
 * ServicesConfig that reads agconnect-services.json from the app assets, and hand it with the
 * activity to a runnable on TaskExecutor. runGetToken and runDeleteToken hold the blocking
 * HmsInstanceId calls, and a token that is obtained goes through a frequency limiter before being
 * stored on the family call service. enableReceiveNotifyMsg switches push on or off asynchronously
 * and only logs the outcome, and the last two methods pass error codes straight to
 * HuaweiApiAvailability.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

import java.io.IOException;
import java.io.InputStream;

import app.core.AppLogger;
import app.core.FamilyCallManager;
import app.core.FrequencyLimiter;
import app.core.GetTokenRunnable;
import app.core.InputStreamLoader;
import app.core.OnCompleteListener;
import app.core.ServicesConfig;
import app.core.ShowPushRunnable;
import app.core.Task;
import app.core.TaskExecutor;

public class PushApi {
    /**
     * Config key whose value is the id passed as the first argument of both the token request and
     * the token deletion.
     */
    private static final String PUSH_ID = "client/app_id";

    private static final String TAG = PushApi.class.getSimpleName();

    /**
     * The same scope string goes to getToken and deleteToken, so a deletion targets the token that
     * the request produced.
     */
    private static final String PUSH_PARAMETER = "HCM";

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private PushApi() {
    }

    /**
     * Returns null when ServicesConfig.getInstance does; otherwise installs a loader on the config
     * before returning it.
     */
    private static ServicesConfig getServicesConfig(Activity activity) {
        ServicesConfig config = ServicesConfig.getInstance(activity);
        if (config == null) {
            return null;
        }
        config.setStreamLoader(new InputStreamLoader(activity) {
            @Override
            public final InputStream get(Context context) {
                try {
                    // On IOException the loader returns null instead of throwing, so a missing
                    // config file does not crash here.
                    return context.getAssets().open("agconnect-services.json");
                } catch (IOException e) {
                    return null;
                }
            }
        });
        return config;
    }

    /**
     * request the huawei push token
     *
     * @param activity activity
     * @param isEnable true while the protocol still has to be agreed; no token is requested then
     */
    @WorkerThread
    public static void getToken(Activity activity, boolean isEnable) {
        // The activity is checked before getServicesConfig, which uses it right away.
        if (activity == null || isEnable) {
            AppLogger.warnLog(TAG, "activity is invalid or need agree protocol");
            return;
        }
        ServicesConfig config = getServicesConfig(activity);
        if (config == null) {
            return;
        }
        // The token request runs later on TaskExecutor, so this method returns before any token is
        // known.
        TaskExecutor.execute(new GetTokenRunnable(config, activity));
    }

    /**
     * runGetToken
     *
     * @param config config
     * @param activity activity
     */
    public static void runGetToken(ServicesConfig config, Activity activity) {
        String pushId;
        try {
            pushId = config.getValue(PUSH_ID);
            // A blocking network call. A null or empty token is ignored silently, and only the
            // success case is logged.
            String token = HmsInstanceId.getInstance(activity).getToken(pushId, PUSH_PARAMETER);
            if (!TextUtils.isEmpty(token)) {
                AppLogger.infoLog(TAG, "get token success");
                handlePushToken(activity, token);
            }
        } catch (ApiException e) {
            // Only ApiException is caught, and its code and message are dropped. Other runtime
            // exceptions propagate to the caller.
            AppLogger.errorLog(TAG, "get token failed");
        }
    }

    /**
     * handlePushToken
     *
     * @param activity activity
     * @param token token
     */
    private static void handlePushToken(Activity activity, String token) {
        // Guards again so the method stays correct if it gains other callers besides runGetToken.
        if (activity == null || TextUtils.isEmpty(token)) {
            AppLogger.warnLog(TAG, "handlePushToken invalid");
            return;
        }
        // The limiter uses a fixed key; when it refuses, the token is dropped, not queued or
        // retried.
        if (!FrequencyLimiter.Holder.getInstance().tryAcquire("com.huawei.smartspeaker.HmsPushReceiver")) {
            AppLogger.warnLog(TAG, "HmsPushReceiver onToken access forbidden");
            return;
        }
        FamilyCallManager familyCallManager3 = FamilyCallManager.getInstance(activity);

        // The token is stored only when both the manager and its service exist; otherwise it is
        // discarded with no log.
        if (familyCallManager3 != null && familyCallManager3.familyCallService != null) {
            familyCallManager3.familyCallService.setPushToken(token);
        }
    }

    /**
     * delete huawei push token
     *
     * @param activity activity
     */
    @WorkerThread
    public static void deleteToken(Activity activity) {
        if (activity == null) {
            AppLogger.warnLog(TAG, "deleteToken activity is invalid");
            return;
        }
        ServicesConfig config = getServicesConfig(activity);
        if (config == null) {
            return;
        }
        // Unlike getToken, there is no protocol-agreement flag here, so deletion runs whenever the
        // activity and config are present.
        TaskExecutor.execute(new ShowPushRunnable(config, activity));
    }

    /**
     * runDeleteToken
     *
     * @param config config
     * @param activity activity
     */
    public static void runDeleteToken(ServicesConfig config, Activity activity) {
        String pushId;
        try {
            pushId = config.getValue(PUSH_ID);
            HmsInstanceId.getInstance(activity).deleteToken(pushId, PUSH_PARAMETER);
            // Reached only when deleteToken threw no ApiException.
            AppLogger.infoLog(TAG, "delete token success");
        } catch (ApiException e) {
            AppLogger.errorLog(TAG, "delete token failed");
        }
    }

    /**
     * enableReceiveNotifyMsg
     *
     * @param activity activity
     * @param enable enable
     */
    @WorkerThread
    public static void enableReceiveNotifyMsg(Activity activity, boolean enable) {
        if (activity == null) {
            AppLogger.warnLog(TAG, "enableReceiveNotifyMsg activity is invalid");
            return;
        }
        // turnOnPush and turnOffPush return tasks whose listeners run later. This method returns
        // at once, and the result is only logged, never reported back to the caller.
        if (enable) {
            HmsMessaging.getInstance(activity).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public final void onComplete(Task<Void> task) {
                    // A null task is treated the same as a failed one.
                    if (task != null && task.isSuccessful()) {
                        AppLogger.infoLog(TAG, "turnOnPush Complete");
                    } else {
                        AppLogger.warnLog(TAG, "turnOnPush failed");
                    }
                }
            });
        } else {
            HmsMessaging.getInstance(activity).turnOffPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public final void onComplete(Task<Void> task) {
                    if (task != null && task.isSuccessful()) {
                        AppLogger.infoLog(TAG, "turnOffPush Complete");
                    } else {
                        AppLogger.warnLog(TAG, "turnOffPush failed");
                    }
                }
            });
        }
    }

    /**
     * isUserResolvableError
     *
     * @param errorCode errorCode
     * @return true or false
     */
    public static boolean isUserResolvableError(int errorCode) {
        return HuaweiApiAvailability.getInstance().isUserResolvableError(errorCode);
    }

    /**
     * resolveError
     *
     * @param activity activity
     * @param errorCode errorCode
     * @param requestCode requestCode
     */
    public static void resolveError(Activity activity, int errorCode, int requestCode) {
        // A null activity makes the call a silent no-op.
        if (activity != null) {
            HuaweiApiAvailability.getInstance().resolveError(activity, errorCode, requestCode);
        }
    }

}
