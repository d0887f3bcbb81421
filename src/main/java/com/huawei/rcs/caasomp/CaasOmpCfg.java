package com.huawei.rcs.caasomp;

/**
 * Settings of the native OMP (operation and maintenance) client: server address, port, app key,
 * account and password.
 */
public final class CaasOmpCfg {
    private CaasOmpCfg() {
    }

    public static native int setString(int tag, String value);

    public static native int setUint(int tag, int value);
}
