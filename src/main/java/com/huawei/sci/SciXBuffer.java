package com.huawei.sci;

/**
 * Native buffers that carry tagged values between the SDK and the engine.
 */
public final class SciXBuffer {
    private SciXBuffer() {
    }

    public static native int XBufAddUInt(long buf, int arg1, int arg2);

    public static native long XBufCreate(String arg0);

    public static native int XBufGetFiledIntX(long arg0, int arg1, int arg2, int arg3);

    public static native long XBufGetFiledLongX(long arg0, int arg1, int arg2, long arg3);

    public static native String XBufGetFiledStrX(long arg0, int arg1, int arg2, String arg3);
}
