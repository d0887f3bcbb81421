package app.core;

import android.content.Context;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.smartspeaker.MainActivity;

/**
 * A start of MainActivity that names a speaker to add: the "startParams" extra carries the
 * speaker's MAC first, then what identifies it further.
 */
public final class WifiIntentHelper {
    private static final String TAG = WifiIntentHelper.class.getSimpleName();

    private WifiIntentHelper() {
    }

    public static String[] parse(SafeIntent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringArrayExtra("startParams");
    }

    /**
     * The named speaker has been handled: its scan record is dropped so it is not offered again.
     */
    public static void clearScanInfo(Context context, String[] startParams) {
        if (startParams == null || startParams.length == 0 || startParams[0] == null) {
            return;
        }
        AppLogger.infoLog(TAG, "clearScanInfo");
        BleScanManager.getInstance().scanInfoMap.remove(startParams[0]);
    }

    /**
     * Without a login in time, the start goes on as the ordinary scan for new speakers.
     */
    public static void startScanFlow(MainActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startAutoScan();
    }
}
