// Stand-in for the IoT platform white-box crypto library com.huawei.iotplatform.security.whitebox.crypto.I. Its
// work is done in a native library that this build has not: e() throws UnsatisfiedLinkError, as the call into
// the missing native library would (the caller handles that).
package com.huawei.iotplatform.security.whitebox.crypto;

public final class I {
    private I() {
    }

    /**
     * Encrypts with the white-box key of the given type.
     */
    public static byte[] e(int keyType, byte[] result, byte[] plainText) {
        throw new UnsatisfiedLinkError("white-box native library is not available");
    }
}
