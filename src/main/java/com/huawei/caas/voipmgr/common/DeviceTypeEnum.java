package com.huawei.caas.voipmgr.common;

/**
 * device type
 *
 */
public enum DeviceTypeEnum {
    /**
     * unknown device type
     */
    UNKNOWN(0),

    /*
      hand set app
     */
    HANDSET_APP(1),

    /*
      hand set
     */
    HANDSET(2),

    /*
      speaker app
     */
    SPEAKER_APP(3),

    /*
      speaker
     */
    SPEAKER(4),

    /*
      watch
     */
    WATCH(5),

    /*
      watch app
     */
    WATCH_APP(6),

    /*
      tv
     */
    TV(7),

    /*
      tv app
     */
    TV_APP(8),

    /*
      PAD
     */
    PAD(9),
    /*
      Camera
     */
    CAMERA(10),
    /**
     * camera app
     */
    CAMERA_APP(11);

    /**
     * The numeric code sent for the type. Values run 0 to 11 with no gaps.
     */
    private final int value;

    DeviceTypeEnum(int value) {
        this.value = value;
    }

    /**
     * get device type
     *
     * @param type the device type
     * @return device type
     */
    public static DeviceTypeEnum getDeviceTypeEnum(int type) {
        // A linear scan over all constants. A code of 0 returns UNKNOWN, while a code with no
        // match, such as 12 or -1, returns null, so callers must check for null.
        for (DeviceTypeEnum deviceType : DeviceTypeEnum.values()) {
            if (deviceType.value == type) {
                return deviceType;
            }
        }

        return null;
    }
}
