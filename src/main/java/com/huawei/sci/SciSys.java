package com.huawei.sci;

import android.content.Context;

/**
 * System state the native SCI engine is told about.
 */
public final class SciSys {
    private static Context sContext;

    private static String sLibPath = "";

    private SciSys() {
    }

    /**
     * A point in time as the native engine reports it; the weekday and the time zone (whole
     * hours) are set on the Java side.
     */
    public static class SYS_TIME {
        public int wYear;

        public int ucMonth;

        public int ucDay;

        public int ucHour;

        public int ucMinute;

        public int ucSecond;

        public int ucWeekDay;

        public byte iTimeZone;
    }

    public static native int setScreenUnLock(boolean unlocked);

    public static native int setAppOnForeGround(boolean foreground);

    public static native int notifyNetConnect(int networkType, boolean isChanged);

    public static native int notifyNetDisconnect();

    /**
     * Starts the engine for the application; the context is kept for the SDK's Java side.
     */
    public static int init(Context context, String lang, SciLogCfg sciLogCfg, long reserved) {
        sContext = context.getApplicationContext();
        return initEngine(context, lang, sciLogCfg, reserved);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Where the engine's native libraries are loaded from; empty for the system library path.
     */
    public static int setLibPath(String path) {
        sLibPath = path;
        return 0;
    }

    public static String getLibPath() {
        return sLibPath;
    }

    private static native int initEngine(Context context, String lang, SciLogCfg sciLogCfg, long reserved);

    public static native String aes128cbcDecForLogin(byte[] mEncData, String keys);

    public static native String decryptData(String encUser);

    public static native int destory();

    public static native String getBuildTime();

    public static native int getServerLoginStatus();

    public static native String getVersion();

    public static native int initCds();

    public static native boolean isVersionChanged();

    public static native String encryptData(String keyMd5);

    public static native long getKeepAliveTimerLen();
}
