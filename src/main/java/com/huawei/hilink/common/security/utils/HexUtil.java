/*
 * Converts between byte arrays and hex text. byte2HexStr writes two uppercase digits per byte,
 * high nibble first. hexStr2Byte reverses this, pairing characters into bytes and checking each
 * one with toDigit. Encoding bytes and then decoding the result gives back the original bytes.
 */
package com.huawei.hilink.common.security.utils;

import org.apache.commons.codec.DecoderException;

/**
 * 提供字节数组与字符串之间转换功能
 *
 */
public final class HexUtil {
    /**
     * 表示十六进制字符的字符数组，大写字母
     */
    private static final char[] DIGITS_UPPERS =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static final int MAX_HEX_VALUE = 0xFF;

    private static final int HEX_NUMBER = 0x10;

    private static final int DIGIT_INVALID_VALUE = -1;

    private static final int DOUBLE_CAL_NUMBER = 0x01;

    private static final int HEX_HIGH_DIGIT_NUMBER = 0x04;

    /*
     * 11110000
     */
    private static final int HEX_HIGH_LEFT_VALUE = 0xF0;

    /*
     * 00001111
     */
    private static final byte HEX_LOW_LEFT_VALUE = 0x0F;

    /*
     * 00000001
     */
    private static final byte ODD_NUMBER_CHECK_VALUE = 0x01;

    /**
     * 禁止初始化
     */
    private HexUtil() {}

    /**
     * 把字节数组转换为十六进行制字符串
     *
     * @param inputByte 输入字节数组
     * @return 十六进制字符串
     */
    public static String byte2HexStr(byte[] inputByte) {
        if (inputByte == null) {
            return "";
        }

        final int length = inputByte.length;
        // Each byte needs two chars, so 3 bytes give a 6-char array.
        char[] outputChars = new char[length << DOUBLE_CAL_NUMBER];

        int tmpValue;
        int index = 0;

        for (int i = 0; i < length; i++) {
            /*
             * 高4位转换为16进制字符
             */
            tmpValue = (inputByte[i] & HEX_HIGH_LEFT_VALUE) >>> HEX_HIGH_DIGIT_NUMBER;
            // The mask before the unsigned shift removes sign extension: byte 0xA5 becomes int
            // 0xFFFFFFA5, which masks to 0xA0 and shifts to 10, giving 'A'; the low mask then
            // gives 5, so the byte is written as "A5".
            outputChars[index++] = DIGITS_UPPERS[tmpValue];
            tmpValue = inputByte[i] & HEX_LOW_LEFT_VALUE;
            outputChars[index++] = DIGITS_UPPERS[tmpValue];
        }
        return new String(outputChars);
    }

    /**
     * 将16进制字符串转换为原始字节数组
     *
     * @param inputHexStr 输入的字符串
     * @return 字节数组
     * @throws DecoderException 转换失败
     */
    public static byte[] hexStr2Byte(String inputHexStr) throws DecoderException {
        // Null gives an empty array; an empty string also yields an empty array, since its length
        // is even and the loop never runs.
        if (inputHexStr == null) {
            return new byte[0];
        }

        char[] chars = inputHexStr.toCharArray();
        final int length = chars.length;

        /*
         * 检查长度是2的整数倍
         */
        if ((length & 0x01) != 0) {
            throw new DecoderException("Odd number of characters.");
        }

        byte[] outputBytes = new byte[length >> DOUBLE_CAL_NUMBER];

        int left;
        int right;
        int index = 0;
        /*
         * 2个字符是一个byte，所以i+2
         */
        for (int i = 0; i < length;) {
            // Worked example for "a5": 'a' gives 10, shifted to 160, then '5' gives 5, and 160 | 5
            // = 165 is stored as the byte -91; lowercase digits are accepted as well as uppercase.
            left = toDigit(chars[i], i) << HEX_HIGH_DIGIT_NUMBER;
            i++;
            right = toDigit(chars[i], i);
            /*
             * 消除Java将byte自动转换为int时的负数转换结果，如果不做运算看起来像一个读取错误
             */
            outputBytes[index++] = (byte)((left | right) & MAX_HEX_VALUE);
            i++;
        }

        return outputBytes;
    }

    /**
     * 将16进制字符转化为int
     *
     * @param ch 输入 16 进制字符
     * @param index 字符串索引
     * @return 解析的整数
     * @throws DecoderException 解析失败
     */
    private static int toDigit(char ch, int index) throws DecoderException {
        // Character.digit returns -1 for anything that is not a radix-16 digit, which becomes a
        // DecoderException naming the character and its index.
        int digit = Character.digit(ch, HEX_NUMBER);
        if (digit == DIGIT_INVALID_VALUE) {
            throw new DecoderException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }

}
