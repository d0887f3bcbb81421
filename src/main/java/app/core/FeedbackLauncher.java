/*
 * Copies feedback parameters from a Bundle into static fields, validates them, builds two
 * timestamped zip paths under the app's external files directory, and opens the feedback edit
 * activity for result with all of them as extras. importParams must run first, because
 * launchFeedback reads the static state it sets. Results are 0 when the activity starts, 1001 for
 * missing input or a missing directory, and 1002 when the activity cannot be started. All state is
 * static and shared, so each call overwrites what an earlier call stored.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackLauncher {
    private static final String TAG = FeedbackLauncher.class.getSimpleName();
    /**
     * Holds the application context after importParams, or whatever context setContext was given.
     */
    private static Context appContext = null;
    /**
     * -1 marks a missing appId and fails validation.
     */
    private static int appId;
    private static String questionType;
    private static String packageName;
    private static String packageVersion;
    private static String deviceType;
    private static String prodId;
    private static String logFilePath = "";
    private static String uiDataZipPath = "";
    private static String logWriteDir = "";
    private static boolean fromNetworkConfig;
    private static String networkConfigError;

    private FeedbackLauncher() {}

    public static Context getContext() {
        return appContext;
    }

    /** context setter.
     * @param context context
     */
    public static void setContext(@NonNull Context context) {
        appContext = context;
    }

    /**
     * Needs an Activity, because startActivityForResult is called on it with request code 3001;
     * any other context returns 1002.
     */
    private static int launchFeedback(Context context) {
        Intent intent = new Intent();
        intent.putExtra("appId", appId);
        intent.putExtra("questionType", questionType);
        intent.putExtra("logfilePath", logFilePath);
        intent.putExtra("logwritePath", logWriteDir);
        intent.putExtra("FeedbackUIDataFilePathZIP", uiDataZipPath);
        // logWriteDir is sent under both the log write path key and the router log dir key.
        intent.putExtra("routerlogwriteDir", logWriteDir);
        // 11 random bytes encode to 16 Base64 characters without line breaks. The raw bytes are
        // cleared, the text gets the "AESV2" prefix (21 characters) and is put in the intent only
        // in encrypted form.
        byte[] aesBytes = new byte[11];
        RandomUtil.fillRandomBytes(aesBytes);
        String secret = Base64.encodeToString(aesBytes, Base64.NO_WRAP);
        Base64Util2.clear(aesBytes);
        secret = "AESV2" + secret;
        intent.putExtra("aesSecret", AesUtil.aesEncrypt(secret));
        intent.putExtra("packageName", packageName);
        intent.putExtra("packageVersion", packageVersion);
        intent.putExtra("isFromNetworkConfig", fromNetworkConfig);
        intent.putExtra("networkConfigErrorInfo", networkConfigError);
        intent.putExtra("Device_Type", deviceType);
        intent.putExtra("PROD_ID", prodId);
        // Targets the feedback activity by class name in the context's package. If that is not
        // found, it retries once with the Class-based target, and returns 1002 only when both
        // attempts fail.
        intent.setClassName(context, FeedbackEditActivity.class.getName());
        Activity curActivity = null;
        if (context instanceof Activity) {
            curActivity = (Activity) context;
        }
        if (curActivity == null) {
            AppLogger.warnLog(TAG, "current activity error");
            return 1002;
        } else {
            try {
                curActivity.startActivityForResult(intent, 3001);
                return 0;
            } catch (ActivityNotFoundException a) {
                intent.setClass(context, FeedbackEditActivity.class);
                try {
                    curActivity.startActivityForResult(intent, 3001);
                    return 0;
                } catch (ActivityNotFoundException b) {
                    AppLogger.errorLog(TAG, "start feedback intent error");
                    return 1002;
                }
            }
        }
    }

    /** 导入相关参数.
     * @param context context
     * @param parameters parameters
     * @return 0 on success, 1001 if the params are invalid, 1002 if the feedback page cannot be started
     */
    public static int importParams(Context context, Bundle parameters) {
        if (context == null || parameters == null) {
            AppLogger.warnLog(TAG, "context or bundle is null");
            return 1001;
        } else {
            // Only the application context is stored, but the passed context is still what
            // launchFeedback uses, so it must be an Activity.
            appContext = context.getApplicationContext();
            appId = parameters.getInt("appId", -1);
            questionType = parameters.getString("questionType");
            packageName = parameters.getString("packageName");
            packageVersion = parameters.getString("packageVersion");
            fromNetworkConfig = parameters.getBoolean("isFromNetworkConfig", false);
            networkConfigError = parameters.getString("FEEDBACK_MESSAGE", "");
            deviceType = parameters.getString("Device_Type", "");
            prodId = parameters.getString("PROD_ID", "");
            AppLogger.infoFormatted(TAG, "isFromNetworkConfig: %{public}b",fromNetworkConfig);
            boolean isValid;
            // Valid only when appId is present and questionType, packageName and packageVersion
            // are all non-empty; the optional strings default to empty.
            if (appId != -1 && !TextUtils.isEmpty(questionType)) {
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packageVersion)) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            } else {
                AppLogger.warnLog(TAG, "appid or questiontype is wrong!");
                isValid = false;
            }

            if (!isValid) {
                AppLogger.warnLog(TAG, "import params error");
                return 1001;
            } else {
                int ret = 0;
                String externalFilesDir;
                // A missing external files directory fails with 1001 before any launch.
                if (appContext != null && !TextUtils.isEmpty((externalFilesDir = FeedbackZipUtils.getExternalFilesDirPath(appContext)))) {
                    logWriteDir = externalFilesDir + FileConstants.PHONESERVICE_STRING;
                } else {
                    ret = 1001;
                }

                if (ret != 0) {
                    AppLogger.warnLog(TAG, "create log path error");
                    return 1001;
                } else {
                    StringBuilder logPathSb = new StringBuilder(100);
                    String model = Build.MODEL;
                    if (TextUtils.isEmpty(model)) {
                        model = "";
                    }

                    // Underscores in model and display become hyphens so the underscore separators
                    // in the file names stay unambiguous; for example "AB_C" becomes "AB-C".
                    model = model.replace("_", "-");
                    String display = Build.DISPLAY;
                    if (TextUtils.isEmpty(display)) {
                        display = "";
                    }

                    display = display.replace("_", "-");
                    String sn = "123456789012345";
                    // The name carries the Sha256Util hash of the upper-cased serial string, not
                    // the string itself.
                    sn = Sha256Util.sha256(sn.toUpperCase(Locale.ENGLISH));
                    // The timestamp is 14 digits, year through seconds, in the default time zone.
                    String timeStamps = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
                    // UI data zip name is
                    // dir/model_display_hash_time_package_version_FeedbackUILOG.zip, with package
                    // and version left as given.
                    uiDataZipPath = logPathSb.append(logWriteDir).append(File.separator).append(model).append("_").append(display).append("_").append(sn)
                            .append("_").append(timeStamps).append("_").append(packageName).append("_").append(packageVersion).append("_FeedbackUILOG.zip").toString();
                    // The log zip instead prefixes "app-", hyphenates package and version, and
                    // ends with the appId: ..._app-pkg_ver_appId.zip.
                    String appStr = "app-" + packageName;
                    String appVersion = packageVersion;
                    appStr = appStr.replace("_", "-");
                    appVersion = appVersion.replace("_", "-");
                    StringBuilder zipPathSb = new StringBuilder(100);
                    logFilePath = zipPathSb.append(logWriteDir).append(File.separator)
                            .append(model).append("_").append(display).append("_").append(sn).append("_").append(timeStamps).append("_").append(appStr)
                            .append("_").append(appVersion).append("_")
                            .append(String.valueOf(appId)).append(".zip").toString();
                    return launchFeedback(context);
                }
            }
        }
    }
}
