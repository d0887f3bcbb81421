/*
 * Decides whether the installed app must be force-updated, using a version record stored as JSON
 * under app_version in DbConfig. checkVersion parses the record and stamps the check time. It
 * returns true if the installed version code is below the threshold, or otherwise if it appears in
 * the block list. Both routes set a static flag that isForceUpdateRequired reports, and the flag
 * is only ever set to true.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.upgrade.entiy.VersionInfo;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class VersionChecker {
    private static final String logTag = VersionChecker.class.getSimpleName();
    /**
     * Once any check sets this flag, later checks that pass do not clear it.
     */
    private static boolean forceUpdateRequired = false;

    private VersionChecker() {
    }

    public static boolean isForceUpdateRequired() {
        return forceUpdateRequired;
    }

    /**
     * 检查当前app version 是否满足阈值以及是否被阻断
     *
     * @param context context
     * @return boolean
     */
    public static boolean checkVersion(Context context) {
        Object appVersionObj = DbConfig.get("app_version");
        // A null context or a missing or non-string record yields false without touching the
        // timestamp.
        if (context == null || !(appVersionObj instanceof String)) {
            return false;
        }

        VersionInfo versionInfo;
        try {
            versionInfo = JsonUtil.fromJson((String) appVersionObj, VersionInfo.class);
        } catch (JSONException exception) {
            AppLogger.errorLog(logTag, "parse json failed");
            return false;
        }
        if (versionInfo == null) {
            return false;
        }

        // The time is recorded only after a successful parse, even when the final result is false.
        DbConfig.set("lasttime_check_version_date",
                Long.valueOf(Calendar.getInstance().getTimeInMillis()));

        // The block list is consulted only when the threshold check does not force an update.
        if (!checkVersionThreshold(versionInfo.getAppVersionThreshold(), context)) {
            List<String> blockList = versionInfo.getAppBlockList();
            if (blockList != null && !blockList.isEmpty()) {
                // Versions are compared as strings, so an entry must match the decimal version
                // code exactly. Code 120 matches "120" but not "0120" or " 120".
                String currentVersion = String.valueOf(UpgradeDialogs.getPackageVersionCode(context));
                boolean isUpdateRequired = false;
                for (String blockVersion : blockList) {
                    if (TextUtils.equals(currentVersion, blockVersion)) {
                        AppLogger.infoLog(logTag, "curr version at blockList, need forceUpdate");
                        forceUpdateRequired = true;
                        isUpdateRequired = true;
                        break;
                    }
                }
                if (!isUpdateRequired) {
                    AppLogger.infoLog(logTag, "curr version not at blockList, no need forceUpdate");
                    return false;
                }
            } else {
                AppLogger.warnLog(logTag, "blockList is empty");
                return false;
            }
        }

        // Reached when the threshold forced an update or the installed version is blocked.
        return true;
    }

    private static boolean checkVersionThreshold(String threshold, Context context) {
        // An unparsable threshold leaves thr at 0, so only a negative version code would fall
        // below it.
        int thr = 0;
        if (threshold != null) {
            try {
                thr = Integer.parseInt(threshold);
            } catch (NumberFormatException e) {
                AppLogger.errorLog(logTag, "check ThreshHold Version, failed");
            }

            int currVersionCode = UpgradeDialogs.getPackageVersionCode(context);
            AppLogger.infoFormatted(logTag, "appVersionCodeThreshold is %{public}d", thr);
            // For example, threshold "120" with installed code 118 forces an update, while 120 or
            // more does not.
            if (currVersionCode < thr) {
                AppLogger.infoLog(logTag, "curr Version less than threshHold, need update");
                forceUpdateRequired = true;
                return true;
            }
        }

        // A null threshold also reaches here, which leaves the decision to the block list.
        AppLogger.infoLog(logTag, "curr Version larger than threshHold, no need update");
        return false;
    }
}
