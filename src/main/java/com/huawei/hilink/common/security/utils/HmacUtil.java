package com.huawei.hilink.common.security.utils;

import android.text.TextUtils;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用密钥对字符串进行签名
 *
 */
public final class HmacUtil {
    private HmacUtil() {}

    /**
     * @param inputStr 需要进行签名的字符串
     * @param hmacKeyBytes 密钥
     * @param hmacAlg     哈希算法
     * @return 签名结果，以 16 进制字符串表示
     * @throws GeneralSecurityException 创建算法失败
     */
    private static String digest2HexStr(String inputStr, byte[] hmacKeyBytes, HmacAlg hmacAlg)
        throws GeneralSecurityException {
        // HmacSHA256 yields 32 bytes, which become 64 uppercase hex characters.
        return HexUtil.byte2HexStr(digest2Byte(inputStr, hmacKeyBytes, hmacAlg));
    }

    /**
     * 对输入的字符串使用指定的签名密钥进行签名
     *
     * @param inputStr     输入的字符串
     * @param hmacKeyBytes 签名密钥的字节数组
     * @return 签名的 16 进制字符串
     * @throws GeneralSecurityException 签名操作失败
     */
    public static String digest2HexStr(String inputStr, byte[] hmacKeyBytes)
        throws GeneralSecurityException {
        // Unlike AesUtil.encrypt, empty input is rejected here, as are null and empty keys.
        if (TextUtils.isEmpty(inputStr) || hmacKeyBytes == null || hmacKeyBytes.length == 0) {
            throw new GeneralSecurityException("digest2HexStr failed,param is not right");
        }

        return digest2HexStr(inputStr, hmacKeyBytes, HmacAlg.DEFAULT_ALG);
    }

    /**
     * 使用 HMAC 算法进行计算
     *
     * @param inputStr 输入字符串
     * @param hmacKeyBytes 签名密钥
     * @param hmacAlg 算法字符串
     * @return 签名后的字节数组
     * @throws GeneralSecurityException 创建算法失败
     */
    private static byte[] digest2Byte(String inputStr, byte[] hmacKeyBytes, HmacAlg hmacAlg)
        throws GeneralSecurityException {
        // Encoding as UTF-8 keeps the digest independent of the platform default charset.
        byte[] inputBytes = inputStr.getBytes(SystemCharsets.UTF_8);
        SecretKeySpec key = new SecretKeySpec(hmacKeyBytes, hmacAlg.getName());
        // The algorithm comes from the key spec, so changing HmacAlg changes the key and the Mac
        // together.
        Mac mac = Mac.getInstance(key.getAlgorithm());
        mac.init(key);
        return mac.doFinal(inputBytes);
    }
}
