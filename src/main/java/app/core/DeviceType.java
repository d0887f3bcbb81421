/*
 * Lists device kinds, each tied to a fixed integer code, and resolves a code back to its constant
 * by a linear search over values().
 */
package app.core;

/**
 * 设备类型定义，用于选择对应的终端类型
 */
public enum DeviceType {
    UNKNOWN(0), // 未知
    HANDSET_APP(1),
    HANDSET(2),
    SPEAKER_APP(3),
    SPEAKER(4),
    WATCH(5),
    WATCH_APP(6),
    TV(7),
    TV_APP(8),
    PAD(9), // 平板
    CAMERA(10),
    CAMERA_APP(11);

    public final int code;

    private DeviceType(int code) {
        this.code = code;
    }

    /**
     * Returns null, not UNKNOWN, for a code that no constant carries; code 0 yields UNKNOWN.
     */
    public static DeviceType fromCode(int code) {
        for (DeviceType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
