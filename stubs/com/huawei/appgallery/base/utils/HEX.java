// Stand-in for the app gallery base library: com.huawei.appgallery.base.utils.HEX, bytes as lower-case hex text.
package com.huawei.appgallery.base.utils;

public final class HEX {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HEX() {
    }

    public static String encodeString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
