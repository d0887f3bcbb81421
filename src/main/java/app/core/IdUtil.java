package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hilink.database.service.DbConfig;

/**
 * Checks MainActivity makes at start: the agreed protocol version and whether speaker volume sync
 * runs on this phone.
 */
public final class IdUtil {
    private IdUtil() {
    }

    /**
     * The agreed protocols version counts when it is the user protocol version this app shows
     * (stored as "currentVersionUserProtocol" at start).
     */
    public static boolean isPrivacyVersionTms(String agreedVersion) {
        Object current = DbConfig.get("currentVersionUserProtocol");
        return !TextUtils.isEmpty(agreedVersion) && current instanceof String
            && TextUtils.equals(agreedVersion, (String) current);
    }

    /**
     * Phones with a curved (side) screen have no volume receiver, so volume sync is off there.
     */
    public static boolean isVolumeSyncDisabled(Context context) {
        return CommonUtil.isCurvedScreen(context);
    }
}
