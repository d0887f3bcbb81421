package com.huawei.sci;

/**
 * The native login of the SCI engine: login configuration values and the account's associated URIs.
 */
public final class SciLogin {
    private SciLogin() {
    }

    public static native int cleanUserPassword(String user);

    public static native String getAssoUri(long i);

    public static native long getAssoUriSize();

    public static native String getCfgValue(int mtype, int itype);

    public static native int setAuthExt(String ext);

    public static native int setCfgValue(int mtype, int itype, String cfg);
}
