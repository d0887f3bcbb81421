package com.huawei.hilink.networkconfig.common;

/**
 * Reads the encryption mode character of a device's SSID or BLE name. The character is a hex
 * digit whose three high bits spell the mode: '8' or '9' give "100", 'A' or 'B' give "101", 'C' or
 * 'D' give "110" (the white-box modes 100, 101 and 110).
 */
public class EncryptProtal {
    private static final int MODE_BITS = 3;

    private static final int RADIX = 16;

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
        StringBuilder bits = new StringBuilder(Integer.toBinaryString(value >> 1));
        while (bits.length() < MODE_BITS) {
            bits.insert(0, '0');
        }
        mEncryptMethod = bits.toString();
    }

    /**
     * The mode as three binary digits, empty when the character is no hex digit.
     *
     * @return the mode
     */
    public String getEncryptMethod() {
        return mEncryptMethod;
    }
}
