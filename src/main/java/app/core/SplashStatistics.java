package app.core;

import com.huawei.hilink.common.util.HiAnalyticsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports what happened to a splash picture (shown, skipped or clicked) under the same event and
 * keys as the React Native splash screen.
 */
public final class SplashStatistics {
    private static final String TAG = SplashStatistics.class.getSimpleName();

    private SplashStatistics() {
    }

    public static void reportShow(String picUrl, String directUrl) {
        report("show", picUrl, directUrl);
    }

    public static void reportSkip(String picUrl, String directUrl) {
        report("jumpover", picUrl, directUrl);
    }

    public static void reportClick(String picUrl, String directUrl) {
        report("visit", picUrl, directUrl);
    }

    private static void report(String event, String picUrl, String directUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("BI_key_splashScreen_type", event);
            json.put("BI_key_splashScreen_picture_url", picUrl == null ? "" : picUrl);
            json.put("BI_key_splashScreen_direct_url", directUrl == null ? "" : directUrl);
            HiAnalyticsUtil.getInstance().reportEventForObject(json, "BIReportTypeSplashScreenPress");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "report splash event error");
        }
    }
}
