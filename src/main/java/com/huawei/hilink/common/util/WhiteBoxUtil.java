/*
 * Thin wrapper over the WhiteBox native library. Key decoding and encrypted-key retrieval are
 * passed straight through. whiteBoxEncrypt translates the caller's ENCRYPT_ codes into the
 * library's TYPE_ codes and turns a failed native link into a null result.
 */
package com.huawei.hilink.common.util;

import com.huawei.smarthome.whitebox.WhiteBox;

import com.huawei.hilink.common.log.LogUtil;

/**
 * 白盒工具类
 *
 */
public class WhiteBoxUtil {
    private static final String TAG = "WhiteBoxUtil";

    /**
     * Type values passed to WhiteBox.encrypt; they differ from the ENCRYPT_ codes callers pass in.
     */
    private static final int TYPE_HMK = 0;

    private static final int TYPE_MMK = 1;

    private static final int TYPE_LMK = 2;

    /**
     * The only values whiteBoxEncrypt accepts as its type argument.
     */
    private static final int ENCRYPT_LMK = 100;

    private static final int ENCRYPT_MMK = 101;

    private static final int ENCRYPT_HMK = 110;

    private WhiteBoxUtil() {
    }

    /**
     * 使用白盒解密密钥
     *
     * @param inputKey 待解密密钥
     * @param heart    解密所需数据
     * @return 解密后密钥
     */
    public static byte[] decodeKey(byte[] inputKey, byte[] heart) {
        // No catch here, so an UnsatisfiedLinkError reaches the caller.
        return WhiteBox.decodeKey(inputKey, heart);
    }

    /**
     * 获取白盒加密密钥
     *
     * @return 加密密钥
     */
    public static byte[] getEncryptedKey() {
        return WhiteBox.getEncryptedKey();
    }

    /**
     * 白盒加解密数据
     *
     * @param type     加密方式: lmk、mmk、hmk
     * @param inputData 明文或密文信息
     * @param key      密钥
     * @return 密文或明文信息
     */
    public static byte[] whiteBoxEncrypt(int type, byte[] inputData, byte[] key) {
        byte[] outData = null;
        // ENCRYPT_LMK (100) maps to TYPE_LMK (2), ENCRYPT_MMK (101) to TYPE_MMK (1) and
        // ENCRYPT_HMK (110) to TYPE_HMK (0); any other type, or a link failure, returns null.
        switch (type) {
            case ENCRYPT_LMK:
                try {
                    outData = WhiteBox.encrypt(TYPE_LMK, inputData, key);
                } catch (UnsatisfiedLinkError e) {
                    LogUtil.error(TAG, "whiteBoxEncrypt UnsatisfiedLinkError");
                }
                break;
            case ENCRYPT_MMK:
                try {
                    outData = WhiteBox.encrypt(TYPE_MMK, inputData, key);
                } catch (UnsatisfiedLinkError e) {
                    LogUtil.error(TAG, "whiteBoxEncrypt UnsatisfiedLinkError");
                }
                break;
            case ENCRYPT_HMK:
                try {
                    outData = WhiteBox.encrypt(TYPE_HMK, inputData, key);
                } catch (UnsatisfiedLinkError e) {
                    LogUtil.error(TAG, "whiteBoxEncrypt UnsatisfiedLinkError");
                }
                break;
            default:
                break;
        }
        return outData;
    }
}
