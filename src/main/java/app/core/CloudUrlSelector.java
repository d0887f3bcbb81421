/*
 * Picks one of three configured cloud addresses and writes it into an authentication entity, based
 * on two environment checks made by MqttClient.
 */
package app.core;

import com.huawei.hilink.networkconfig.entity.IdentifyCodeBleEntity;

/**
 * 这个类是用来根据环境选择云地址
 */
public class CloudUrlSelector {
    private static final String TAG = CloudUrlSelector.class.getSimpleName();

    /**
     * The three addresses are read from ConfigManager once, when the class is initialised, so
     * later configuration changes are not seen here.
     */
    private static final String cloudHost = ConfigManager.getInstance()
            .getDomain("CONST_IOT_DEVICE_CLOUD_HOST_NAME");

    private static final String verifyCloudUrl = ConfigManager.getInstance()
        .getDomain("ENVIRONMENT_IOT_VERIFY_DEVICE_CLOUD");

    private static final String commercialCloudUrl = ConfigManager.getInstance()
        .getDomain("ENVIRONMENT_IOT_COMMERCIAL_DEVICE");

    private CloudUrlSelector() {
    }

    /**
     * 选择合适的环境云地址
     *
     * @param entity 鉴权实体
     */
    public static void applyCloudEnvironment(IdentifyCodeBleEntity entity) {
        // The verify check is tried before the mismatch check; the test host is used only when
        // both checks are false.
        if (MqttClient.isIotEnvironmentVerified()) {
            AppLogger.infoLog(TAG, "environment verify");
            entity.setCloudUrl(verifyCloudUrl);
        } else if (MqttClient.isCloudHostMismatch()) {
            AppLogger.infoLog(TAG, "environment commercial");
            entity.setCloudUrl(commercialCloudUrl);
        } else {
            AppLogger.infoLog(TAG, "environment test");
            entity.setCloudUrl(cloudHost);
        }
    }
}
