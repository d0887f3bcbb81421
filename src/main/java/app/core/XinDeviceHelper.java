package app.core;

/**
 * Holds the cloud device id (Xin device id) of the speaker being configured, as the cloud
 * answered it during the configuration.
 */
public final class XinDeviceHelper {
    private static volatile String xinDevId;

    private XinDeviceHelper() {
    }

    /**
     * Keeps the latest Xin device id.
     *
     * @param devId the id
     */
    public static void updateXinDevId(String devId) {
        xinDevId = devId;
    }
}
