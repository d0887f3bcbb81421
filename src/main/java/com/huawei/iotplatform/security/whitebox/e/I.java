package com.huawei.iotplatform.security.whitebox.e;

// Class, package and native method names are bound by the native library
public class I {
    /**
     * Must run before any native method here, or those calls throw UnsatisfiedLinkError.
     */
    public static void loadNativeLibrary() {
        System.loadLibrary("securityi");
    }

    public static native byte[] b(int mode, byte[] data, byte[] key);

    public static native byte[] db(byte[] data);

    public static native byte[] e(int mode, byte[] data, byte[] key);

    public static native byte[] f();

    public static native byte[] ra(byte[] data);
}
