/*
 * Holds a constant for the minimum hex length of an encrypted work key.
 */
package com.huawei.hilink.common.security.utils;

/**
 * aes常量定义
 *
 */
public class AesCommonConstants {

    /**
     * 工作密钥密文 Hex 字符串的最小长度
     */
    public static final int AES_WORK_CIPHER_KEY_HEX_MIN_LENGTH = 16;

    private AesCommonConstants() {}
}
