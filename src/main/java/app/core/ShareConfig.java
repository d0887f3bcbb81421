/*
 * Settings for one share action: app identity, session and media type, text fields and thumbnail
 * options, plus a static lookup of the app id stored in a raw resource.
 */
package app.core;

import android.content.Context;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.share.R;

import java.util.Map;

public class ShareConfig {
    private static final String TAG = ShareConfig.class.getSimpleName();

    String appKey;
    String appName;
    String appSecret;
    public int sessionType;
    public String mediaType;
    String title;
    String description;
    String text;
    boolean thumbSupported;
    /**
     * When true, ShareMediaFactory builds an image object without the bitmap even if one is
     * passed.
     */
    boolean forceNoBitmap = false;
    int thumbHeight = 150;
    int thumbWidth = 150;
    private static final int appIdResId = R.raw.app_id;

    private ShareConfig() {

    }

    public static ShareConfig create() {
        return new ShareConfig();
    }

    /**
     * Reads the app_id entry from the raw resource map, runs it through the static codec's decrypt
     * and then Base64Util2.decode, and returns the text. A null map or a ConfigException logs a
     * warning and gives an empty string.
     */
    public static String getAppId() {
        Context appContext = BaseApplication.getAppContext();
        try {
            Map<String, String> mapJson = ResourceMapLoader.load(appContext, ShareConfig.appIdResId);
            if (mapJson != null) {
                String encodedValue = mapJson.get("app_id");
                byte[] appId = CodecManager.getInstance().getStaticCodec().decrypt(encodedValue);
                return Base64Util2.decode(appId);
            }
            AppLogger.warnLog(ShareConfig.TAG, "getAppId() mapJson is null");
        } catch (ConfigException e) {
            AppLogger.warnLog(ShareConfig.TAG, "getAppId occur exception..");
        }
        return "";
    }
}
