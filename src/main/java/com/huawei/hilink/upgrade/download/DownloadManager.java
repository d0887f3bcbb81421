/*
 * Fetches an app version catalog from the cloud environment named in a stored JSON setting, at
 * most once per 12-hour window when entered through downloadVersionOncePerDay. The time of the
 * last check is kept in DbConfig under lasttime_check_version_date. isNeedDownload writes it when
 * a new window starts or when the stored value is not a Long, and checkOnlineSettings writes it
 * when the reply is an empty object. A non-empty String reply is stored under app_version. Calling
 * downloadVersion directly skips the time check.
 */
package com.huawei.hilink.upgrade.download;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.smartspeaker.client.ClientManager;
import com.huawei.smartspeaker.client.ClientModule;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DownloadManager
 *
 */
public class DownloadManager {
    /**
     * 单例用对象
     *
     */
    private static class DownloadManagerHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the single instance is
         * created lazily, and JVM class initialization makes that creation thread-safe.
         */
        private static final DownloadManager instance = new DownloadManager();
    }

    private static final String TAG = "DownloadManager";

    private static final String APP_VERSION = "app_version";

    private static final int CHECK_PERIOD_12_HOUR = 12;

    private static final String COMMERCIAL_SPEAKER = "https://prod-voice.example:8443";

    private static final String DEV_SPEAKER = "https://devbox.example:8443";

    private static final String DEV_STATIC_CATALOG = "http://devbox.example:80/resource/app.json";

    private static final String RESOURCE_APP_JSON = "/resource/app.json";

    private static final String TEST_SPEAKER = "https://testbox-b.example:8443";

    private static final String TEST_STATIC_CATALOG = "http://testbox-a.example:9443/resource/app.json";

    private DownloadManager() {}

    /**
     * 获取Manager单例
     *
     * @return 单例
     */
    public static DownloadManager getInstance() {
        return DownloadManagerHolder.instance;
    }

    /**
     * 检查强制升级版本, 距上次检查超过12小时时下载
     */
    public void downloadVersionOncePerDay() {
        if (isNeedDownload()) {
            //下载强制升级版本
            downloadVersion();
        }
    }

    /**
     * 是否需要下载 APP 版本json
     *
     * @return true 时间间隔在12小时以上，需要下载 APP 版本json
     */
    private boolean isNeedDownload() {
        // 获取设备当前时间日期
        Calendar currentDate = Calendar.getInstance();

        Object lasttimeCheckVersionDateObj = DbConfig.get("lasttime_check_version_date");
        // When no time is stored, this returns true without writing one, so every call keeps
        // returning true until some later path stores a time.
        if (lasttimeCheckVersionDateObj == null) {
            LogUtil.d(TAG, "之前没有下载过强制升级的版本，直接返回true");
            return true;
        }

        if (!(lasttimeCheckVersionDateObj instanceof Long)) {
            LogUtil.d(TAG, "数据类型错误，此前存的 checkVersionTime 不是Long，直接返回true");
            // A value of the wrong type is replaced with the current time, so the next call takes
            // the normal comparison path.
            DbConfig.set("lasttime_check_version_date", currentDate.getTimeInMillis());
            return true;
        }

        Long lasttimeCheckVersionDate = (Long)lasttimeCheckVersionDateObj;
        Calendar lasttimeCheckVersionCal = Calendar.getInstance();
        // Example: with the last check stored at 08:00, the threshold becomes 20:00. A call at
        // 19:59 returns false and leaves the stored time unchanged; a call at 20:01 returns true
        // and stores 20:01 as the start of the next window.
        lasttimeCheckVersionCal.setTimeInMillis(lasttimeCheckVersionDate);
        // update lastCheckVersionTime + 12 hour
        lasttimeCheckVersionCal.add(Calendar.HOUR, CHECK_PERIOD_12_HOUR);

        // If current date is after 12 hours interval of last check version time, return true.
        boolean result = currentDate.after(lasttimeCheckVersionCal);

        if (result) {
            LogUtil.d(TAG, "和上次下载检查强制升级版本不在12小时以内");
            DbConfig.set("lasttime_check_version_date", currentDate.getTimeInMillis());
        }

        return result;
    }

    /**
     * 根据音箱云环境下载 APP 版本json
     */
    public void downloadVersion() {
        HttpBaseRequest<JSONObject, JSONObject> request = new HttpBaseRequest<>();
        request.setMethod("GET");

        // serviceUrl holds a JSON object as text. A missing, non-String or unparsable value leaves
        // speakerServer empty, which reaches the default branch, so no request is sent.
        Object serverUrlObject = DbConfig.get("serviceUrl");
        String serverUrl = "";
        if (serverUrlObject instanceof String) {
            serverUrl = (String)serverUrlObject;
        }

        String speakerServer = "";
        try {
            JSONObject json = null;
            if (!TextUtils.isEmpty(serverUrl)) {
                json = new JSONObject(serverUrl);
            }

            if (json != null && json.has("CloudSwith_SpeakerServer")) {
                speakerServer = json.getString("CloudSwith_SpeakerServer");
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException");
        }

        // Only an exact match with one of the three known addresses selects an environment. The
        // commercial branch sends a relative path to its client name, while the dev and test
        // branches initialise their client name first and use full catalog URLs.
        switch (speakerServer) {
            // commercial
            case COMMERCIAL_SPEAKER:
                LogUtil.d(TAG, "Commercial");
                request.setUrl(RESOURCE_APP_JSON);
                fetchVersionFile("resourceCommercial", request);
                break;
            case DEV_SPEAKER:
                LogUtil.d(TAG, "Dev");
                request.setUrl(DEV_STATIC_CATALOG);
                // 开发环境，需要初始化
                ClientModule.init("restful", "resourceDev", "", (Map<String, String>) null);
                fetchVersionFile("resourceDev", request);
                break;
            case TEST_SPEAKER:
                LogUtil.d(TAG, "Test");
                request.setUrl(TEST_STATIC_CATALOG);
                // 测试环境，需要初始化
                ClientModule.init("restful", "resourceTest", "", (Map<String, String>) null);
                fetchVersionFile("resourceTest", request);
                break;
            default:
                LogUtil.e(TAG, "没有获取到音箱云环境");
                break;
        }
    }

    /**
     * 获取版本文件
     *
     * @param serverName 音箱服务器
     * @param request 请求数据
     */
    private void fetchVersionFile(String serverName, HttpBaseRequest<JSONObject, JSONObject> request) {
        // If send throws an IllegalArgumentException, it is only logged and checkOnlineSettings is
        // not reached.
        try {
            ClientManager.getInstance().send(serverName, request, (throwable, result) -> {
                checkOnlineSettings(throwable, result);
            });
        } catch (IllegalArgumentException e) {
            LogUtil.d(TAG,e.getMessage());
        }
    }

    /**
     * 检查强制升级的版本号
     *
     * @param throwable Throwable
     * @param result 返回的json
     */
    private void checkOnlineSettings(Throwable throwable, Object result) {
        // Only String results are handled and the throwable is not read, so a null or non-String
        // result leaves DbConfig untouched.
        if (result instanceof String) {
            if ("{}".equals(String.valueOf(result))) {
                // An empty object refreshes only the check time and leaves any earlier app_version
                // value in place.
                DbConfig.set("lasttime_check_version_date", Calendar.getInstance().getTimeInMillis());
            } else {
                DbConfig.set(APP_VERSION, String.valueOf(result));
            }
        }
    }
}
