package com.huawei.hilink.networkconfig.common;

/**
 * Reads the encryption mode character of a device's soft AP SSID. The character is a base-36
 * digit whose three low bits spell the mode: '4' gives "100", '5' gives "101", '6' gives "110".
 */
public class EncryptProtal {
    private static final int MODE_BITS = 3;

    private static final int RADIX = 36;

    private final String mEncryptMethod;

    public EncryptProtal(String modeStr) {
        int value = -1;
        if (modeStr != null && modeStr.length() == 1) {
            value = Character.digit(modeStr.charAt(0), RADIX);
        }
        if (value < 0) {
            mEncryptMethod = "";
            return;
        }
        StringBuilder bits = new StringBuilder(Integer.toBinaryString(value & ((1 << MODE_BITS) - 1)));
        while (bits.length() < MODE_BITS) {
            bits.insert(0, '0');
        }
        mEncryptMethod = bits.toString();
    }

    /**
     * The mode as three binary digits, empty when the character is no digit.
     *
     * @return the mode
     */
    public String getEncryptMethod() {
        return mEncryptMethod;
    }
}
