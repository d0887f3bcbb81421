package com.huawei.sci;

/**
 * System state the native SCI engine is told about.
 */
public final class SciSys {
    private SciSys() {
    }

    public static native int setScreenUnLock(boolean unlocked);

    public static native int setAppOnForeGround(boolean foreground);

    public static native int notifyNetConnect(int networkType, boolean isChanged);

    public static native int notifyNetDisconnect();
}
