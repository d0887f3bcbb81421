/*
 * Chooses the cloud host address the app talks to. On first use the singleton loads three
 * configured domains into a shared static array and defaults to the commercial one. It then reads
 * a stored index from the database and switches to that entry if the index is in range. Later
 * calls can switch by index or set any host string directly, and getCloudHostServer returns
 * whichever was set last.
 */
package com.huawei.smarthome.common.lib.constants;

import com.huawei.smarthome.common.lib.db.DbApi;

import app.core.AppLogger;
import app.core.CommonUtil;
import app.core.ConfigManager;

import com.huawei.hilink.common.log.LogUtil;

public class IotHostManager {
    private static final String TAG = IotHostManager.class.getSimpleName();
    /**
     * The slots are addressed by COMMERCIAL_INDEX, IFTTT_INDEX and VERIFY_INDEX, so the length of
     * 3 has to match those constants.
     */
    private static final String[] CLOUD_HOST_SERVERS;
    private static final int CLOUD_HOST_SERVERS_INIT_LENGTH = 3;
    private static final Object LOCK_OBJECT = new Object();
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile IotHostManager sInstance;

    /**
     * 默认商用地址
     */
    public static final int COMMERCIAL_INDEX = 0;
    /**
     * IFTTT地址
     */
    public static final int IFTTT_INDEX = 1;
    /**
     * 用于验证的设备
     */
    public static final int VERIFY_INDEX = 2;

    private String mCloudHostServer;

    static {
        CLOUD_HOST_SERVERS = new String[CLOUD_HOST_SERVERS_INIT_LENGTH];
    }

    IotHostManager() {
        // initCloud has to run first. It fills the array that updateHostMessageFromDatabase
        // indexes into, and its commercial default is what remains if the stored index is missing
        // or out of range.
        initCloud();
        updateHostMessageFromDatabase();
    }

    private void initCloud() {
        mCloudHostServer = ConfigManager.getInstance().getDomain("HOST_SMART_HOME_CLOUD");
        CLOUD_HOST_SERVERS[COMMERCIAL_INDEX] = mCloudHostServer;
        CLOUD_HOST_SERVERS[IFTTT_INDEX] = ConfigManager.getInstance().getDomain("MQTT_IFTTT_HOST");
        CLOUD_HOST_SERVERS[VERIFY_INDEX] = ConfigManager.getInstance()
                .getDomain("ENVIRONMENT_IOT_VERIFY_DEVICE");
    }

    /**
     * 获取IotHostManager对象
     *
     * @return IotHostManager
     */
    public static IotHostManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK_OBJECT) {
                if (sInstance == null) {
                    sInstance = new IotHostManager();
                }
            }
        }
        return sInstance;
    }

    public String getCloudHostServer() {
        return mCloudHostServer;
    }

    public void setCloudHostServer(String cloudHostServer) {
        mCloudHostServer = cloudHostServer;
    }

    /**
     * Asset name of the MQTT server's root certificate, from the app's config list like the hosts
     * above; empty when none is configured.
     */
    public String getMqttCertFile() {
        return ConfigManager.getInstance().getDomain("MQTT_CERT_FILE");
    }

    private void updateHostMessageFromDatabase() {
        int hostIndex = 0;
        String host = DbApi.getInternalStorage(DbApi.KEY_IS_HOST_INDEX);
        String versionBranchIndex = DbApi.getInternalStorage(DbApi.KEY_VERSION_BRANCH_INDEX);
        try {
            // A missing key comes back as an empty string, which fails to parse. hostIndex then
            // stays 0 and the commercial host is selected. The branch index is only logged.
            hostIndex = Integer.parseInt(host);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "updateHostMessageFromDatabase ERROR");
        }
        AppLogger.infoFormatted(TAG, "updateHostMessageFromDatabase host: %{public}s, branchIndex %{public}s",
                CommonUtil.maskTail(host),
                CommonUtil.maskTail(versionBranchIndex));
        updateHostMessageWithIndex(hostIndex);
    }

    /**
     * 更新hostIndex
     *
     * @param hostIndex hostIndex
     */
    public void updateHostMessageWithIndex(int hostIndex) {
        // Indices outside 0 to 2, such as 3 or -1, are ignored and the current host stays
        // unchanged.
        if (hostIndex >= 0 && hostIndex < CLOUD_HOST_SERVERS.length) {
            setCloudHostServer(CLOUD_HOST_SERVERS[hostIndex]);
        }
    }
}
