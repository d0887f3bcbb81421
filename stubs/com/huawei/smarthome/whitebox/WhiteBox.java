// Stand-in for the white-box crypto library com.huawei.smarthome.whitebox.WhiteBox. Its work is done in a native
// library that this build has not (and no working decoder is written here): every call throws
// UnsatisfiedLinkError, as a call into the missing native library would; getEncryptedKey answers no key.
package com.huawei.smarthome.whitebox;

public final class WhiteBox {
    private WhiteBox() {
    }

    private static UnsatisfiedLinkError noLibrary() {
        return new UnsatisfiedLinkError("white-box native library is not available");
    }

    public static byte[] decodeKey(byte[] inputKey, byte[] heart) {
        throw noLibrary();
    }

    /**
     * The key material lives in the native library, which is not here: no key (an empty array), so the
     * app's callers take their own no-key branch (CommonLibUtil.getKeyFromSo answers an empty key).
     */
    public static byte[] getEncryptedKey() {
        return new byte[0];
    }

    public static byte[] encrypt(int type, byte[] inputData, byte[] key) {
        throw noLibrary();
    }
}
