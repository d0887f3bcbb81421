package com.huawei.rcs.caassys;

/**
 * The native socket configuration of the CaaS engine (TLS verification mode and the like), set by
 * tag like CaasOmpCfg.
 */
public final class CaasSockCfg {
    private CaasSockCfg() {
    }

    public static native int setUint(int tag, int value);

    public static native int setString(int tag, String value);
}
