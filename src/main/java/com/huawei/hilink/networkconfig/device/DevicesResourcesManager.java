/*
 * Reads the stored "supportDevices" catalogue text from DbConfig and parses it with
 * DeviceAnalysisJson into a SpeakerConfig. It then turns the config's icon descriptor into an
 * image address, either for a native SimpleDraweeView or for a web page. getImageUrlByResourceType
 * dispatches on deviceType: a URL is used as is, a sandbox name is resolved under the app files
 * directory, and a preset name becomes a drawable. Each failing case falls back to a default image
 * rather than raising an error. getWakeUpWord picks which wake-up word to show.
 */
package com.huawei.hilink.networkconfig.device;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

import app.core.AppLogger;
import app.core.SpeakerConfig;

/**
 * 所有支持设备的图片资源管理类
 *
 */
public class DevicesResourcesManager {
    private static final String TAG = DevicesResourcesManager.class.getSimpleName();

    /**
     * 资源类型
     */

    public static final String RESOURCE_TYPE_URL = "reource_type_url";

    public static final String RESOURCE_TYPE_SANDBOX = "reource_type_sandbox";

    public static final String RESOURCE_TYPE_NAME = "reource_type_name";


    /**
     * 预制默认的图片资源名称
     */

    public static final String DEFAULT_THRUSH_ICON_NAME = "new_thrush";

    public static final String DEFAULT_MYNA_ICON_NAME = "new_myna";

    public static final String DEFAULT_SUNBIRD_ICON_NAME = "new_sunbird";

    public static final String DEFAULT_PHOENIX_ICON_NAME = "new_phoenix";

    public static final String DEFAULT_PHOENIX_MINI_ICON_NAME = "new_phoenixmini";

    /**
     * Prefix that lets a web page load an app drawable by name.
     */
    public static final String HTML_RESOURCE_PREFIX = "file:///android_res/drawable/";

    /**
     * Fresco resource scheme followed by a numeric drawable ID.
     */
    private static final String RESOURCE_PREFIX = "res:///";

    /**
     * native本地默认的图片资源
     */
    private static final String NATIVE_IMAGE_DEFAULT_VALUE = RESOURCE_PREFIX + R.drawable.img_instructbox;

    /**
     * Relative path used as the default image for web pages.
     */
    public static final String HTML_IMAGE_DEFAULT_VALUE = "img/myna.png";

    private static final String SANDBOX_PREFIX = "file://";

    private static final String DIRECTORY_FOLDER_NAME = "/supportDevices/";

    private static final String DEFAULT_WAKE_UP_WORD = "小艺小艺";

    private DevicesResourcesManager() {
    }

    /**
     * 根据产品ID获取设备资源配置
     *
     * @param productId 产品ID
     * @return 设备资源配置
     */
    public static SpeakerConfig getDeviceResourceByProductId(String productId) {
        // Returned unfilled when the ID is empty or the stored value is absent or not a String.
        SpeakerConfig deviceResource = new SpeakerConfig();
        if (TextUtils.isEmpty(productId)) {
            AppLogger.warnLog(TAG, "productId is null");
            return deviceResource;
        }
        Object jsonObject = DbConfig.get("supportDevices");
        if (!(jsonObject instanceof String)) {
            return deviceResource;
        }
        try {
            // On JSONException, whatever the parser had filled is discarded and the unfilled
            // config is returned.
            deviceResource = DeviceAnalysisJson.parseJsonData((String) jsonObject, productId);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "get devices resource error");
        }
        AppLogger.infoFormatted(TAG, "current type:%{public}s", deviceResource.deviceType);
        return deviceResource;
    }

    /**
     * 显示图片
     *
     * @param deviceResource 设备资源
     * @param imageView      展示控件
     */
    public static void showImage(SpeakerConfig deviceResource, SimpleDraweeView imageView) {
        // Does nothing for a null config or view or a "DEFAULT_TYPE" deviceType; an empty token
        // shows the native default image.
        if (deviceResource == null || TextUtils.equals(deviceResource.deviceType, "DEFAULT_TYPE")
                || imageView == null) {
            AppLogger.warnLog(TAG, "not match");
            return;
        }
        if (TextUtils.isEmpty(deviceResource.token)) {
            AppLogger.warnLog(TAG, "url is null");
            imageView.setImageURI(Uri.parse(NATIVE_IMAGE_DEFAULT_VALUE));
            return;
        }
        imageView.setImageURI(Uri.parse(getImageUrlByResourceType(deviceResource, false)));
    }

    /**
     * 根据资源类型获取url值
     *
     * @param deviceResource 设备资源
     * @param loadWebPage    是否加载网页
     * @return url值
     */
    public static String getImageUrlByResourceType(SpeakerConfig deviceResource, boolean loadWebPage) {
        // The loadWebPage flag only chooses which default to return: the web-page path or the
        // native resource URI.
        if (deviceResource == null || TextUtils.equals(deviceResource.deviceType, "DEFAULT_TYPE")) {
            return loadWebPage ? HTML_IMAGE_DEFAULT_VALUE : NATIVE_IMAGE_DEFAULT_VALUE;
        }
        String deviceType = deviceResource.deviceType;
        String url = deviceResource.token;
        // A missing value or type cannot be resolved, so the default is used.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(deviceType)) {
            return loadWebPage ? HTML_IMAGE_DEFAULT_VALUE : NATIVE_IMAGE_DEFAULT_VALUE;
        }
        switch (deviceType) {
            // A URL type returns the token unchanged.
            case RESOURCE_TYPE_URL:
                break;
            case RESOURCE_TYPE_SANDBOX:
                url = getSandBoxImageUrl(loadWebPage, url);
                break;
            case RESOURCE_TYPE_NAME:
                url = getPresetImageUrl(loadWebPage, url);
                break;
            // An unknown type falls back to the default.
            default:
                url = loadWebPage ? HTML_IMAGE_DEFAULT_VALUE : NATIVE_IMAGE_DEFAULT_VALUE;
                break;
        }
        return url;
    }

    /**
     * @param loadHtml     是否加载网页
     * @param resourceName 资源名称
     * @return 资源值
     */
    private static String getPresetImageUrl(boolean loadHtml, String resourceName) {
        if (loadHtml) {
            return HTML_RESOURCE_PREFIX + resourceName;
        }
        // getIdentifier returns 0 when no drawable has that name, which leads to the native
        // default.
        int imgResources = BaseApplication.getAppContext().getResources().getIdentifier(resourceName,
                "drawable", BaseApplication.getAppContext().getPackageName());
        if (imgResources != 0) {
            return RESOURCE_PREFIX + imgResources;
        }
        return NATIVE_IMAGE_DEFAULT_VALUE;
    }

    /**
     * 获取沙盒路径
     *
     * @param loadWebPage   是否加载网页
     * @param webResUrlName 沙盒文件名称
     * @return 沙盒路径
     */
    private static String getSandBoxImageUrl(boolean loadWebPage, String webResUrlName) {
        try {
            // The canonical form resolves ".." segments, so a name such as "../x.png" lands
            // outside the supportDevices folder, fails the startsWith check and gets the default
            // image.
            String fileRoot = BaseApplication.getAppContext().getFilesDir().getCanonicalPath() + DIRECTORY_FOLDER_NAME;
            String path = fileRoot + webResUrlName;
            String canonicalPath = new File(path).getCanonicalPath();
            if (!TextUtils.isEmpty(canonicalPath) && canonicalPath.startsWith(fileRoot)) {
                // The returned path is the joined one, not the canonical one.
                return SANDBOX_PREFIX + path;
            }
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "get url error");
        }
        return loadWebPage ? HTML_IMAGE_DEFAULT_VALUE : NATIVE_IMAGE_DEFAULT_VALUE;
    }

    /**
     * 获取WakeUpWord
     *
     * @param speakerConfig 音箱信息类
     * @param isCustomName  是否是自定义设备名
     * @return wake up word
     */
    public static String getWakeUpWord(SpeakerConfig speakerConfig, boolean isCustomName) {
        // A null config gets the fixed default wake-up word.
        if (speakerConfig == null) {
            return DEFAULT_WAKE_UP_WORD;
        }
        // When enabled is the text "false", voiceName is returned whatever isCustomName says;
        // otherwise isCustomName chooses alias over voiceName.
        boolean isSupportCustomWord = TextUtils.equals(speakerConfig.enabled, String.valueOf(false));
        if (isSupportCustomWord) {
            return speakerConfig.voiceName;
        }
        if (isCustomName) {
            return speakerConfig.alias;
        } else {
            return speakerConfig.voiceName;
        }
    }
}
