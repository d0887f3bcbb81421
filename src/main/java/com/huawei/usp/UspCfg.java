package com.huawei.usp;

/**
 * The native configuration store: values are kept per instance, module and tag. An object binds
 * an instance and a module; the static forms name them on each call.
 */
public class UspCfg {
    private final int instId;

    private final int module;

    public UspCfg(int instId, int module) {
        this.instId = instId;
        this.module = module;
    }

    public int setUint(int tag, int value) {
        return setUint(instId, module, tag, value);
    }

    public int setString(int tag, String value) {
        return setString(instId, module, tag, value);
    }

    public int getUint(int tag) {
        return getUint(instId, module, tag);
    }

    public String getString(int tag) {
        return getString(instId, module, tag);
    }

    /**
     * The value of the tag as the store keeps it encrypted, decrypted to bytes.
     */
    public byte[] getDecByteArray(int tag) {
        return getDecByteArray(instId, module, tag);
    }

    public static native int setUint(int instId, int module, int tag, int value);

    public static native int setString(int instId, int module, int tag, String value);

    public static native int getUint(int instId, int module, int tag);

    public static native String getString(int instId, int module, int tag);

    public static native byte[] getDecByteArray(int instId, int module, int tag);

    public static native int arraySetString(int instId, int module, int tag, int index, String value);
}
