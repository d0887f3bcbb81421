package com.huawei.sci;

/**
 * Native buffers that carry tagged values between the SDK and the engine.
 */
public final class SciXBuffer {
    private SciXBuffer() {
    }

    public static native int XBufAddUInt(long buf, int fieldId, int value);

    public static native long XBufCreate(String name);

    public static native int XBufGetFiledIntX(long buf, int fieldId, int arg2, int defaultValue);

    public static native long XBufGetFiledLongX(long buf, int fieldId, int arg2, long defaultValue);

    public static native String XBufGetFiledStrX(long buf, int fieldId, int arg2, String defaultValue);
}
