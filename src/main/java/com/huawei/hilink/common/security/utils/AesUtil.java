package com.huawei.hilink.common.security.utils;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;

/**
 * AES 算法提供加解密
 *
 */
public final class AesUtil {
    /**
     * AES 算法名字
     */
    private static final String AES_ALGORITHM_NAME = "AES";

    /**
     * AES 加密算法名字
     */
    private static final String AES_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * The layout is "IVHEX:CIPHERHEX". A 16-byte IV gives 32 hex characters before the ':'.
     */
    private static final char AES_WORK_KEY_SALT_SEPARATOR = ':';

    /**
     * AES128 密钥长度要求的字节数
     */
    private static final int AES128_BYTE_SIZE = 16;

    /**
     * 禁止初始化
     */
    private AesUtil() {}

    /**
     * AES 算法解密，使用解密密钥进行，密文和盐（IV）都是 16 进制制字符串
     *
     * @param cipherTxt 待解密的密文，用 16 进制字符串表示
     * @param decryptKeyBytes 解密密钥
     * @return 解密结果明文，字节数组
     * @throws GeneralSecurityException 操作失败
     */
    public static byte[] decrypt(String cipherTxt, byte[] decryptKeyBytes) throws GeneralSecurityException {
        // A null text or an empty key is rejected. The message mentions the text in both cases.
        if (cipherTxt == null || decryptKeyBytes == null || decryptKeyBytes.length == 0) {
            throw new GeneralSecurityException("cipher txt need to be decrypted is null");
        }

        // The split is at the first ':'. A second ':' stays in the ciphertext part and fails hex
        // decoding.
        int splitPos = cipherTxt.indexOf(AES_WORK_KEY_SALT_SEPARATOR);
        if (splitPos < 0) {
            throw new GeneralSecurityException("The compose key is not contain split char '" + AES_WORK_KEY_SALT_SEPARATOR + "'");
        }

        byte[] ivBytes;
        byte[] txtBytes;
        try {
            // An odd-length or non-hex part raises DecoderException, which is rethrown as
            // GeneralSecurityException.
            ivBytes = HexUtil.hexStr2Byte(cipherTxt.substring(0, splitPos));
            txtBytes = HexUtil.hexStr2Byte(cipherTxt.substring(splitPos + 1));
        } catch (DecoderException e) {
            throw new GeneralSecurityException("Fail to decode hex string to byte: " + e.getMessage());
        }

        return decrypt(txtBytes, decryptKeyBytes, ivBytes);
    }

    /**
     * 使用 AES 算法进行解密，注意 keyBytes 长度为 16 字节，否则会用 0 填充
     *
     * @param inputBytes 待解密的字节数组
     * @param decryptKeyBytes 解密密钥
     * @param ivBytes 盐
     * @return 解密后的字节数组
     * @throws GeneralSecurityException 操作失败
     */
    private static byte[] decrypt(byte[] inputBytes, byte[] decryptKeyBytes, byte[] ivBytes)
            throws GeneralSecurityException {
        /* AES128 强制密钥长度设置为 16 个字节 */
        byte[] keyBytes = Arrays.copyOf(decryptKeyBytes, AES128_BYTE_SIZE);

        /* IV 长度为 16 字节 */
        byte[] ivSaltBytes = Arrays.copyOf(ivBytes, AES128_BYTE_SIZE);
        // The key and IV are always exactly 16 bytes. Shorter input is zero-padded and longer
        // input is truncated, so a 32-byte key uses only its first 16 bytes.
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, AES_ALGORITHM_NAME);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivSaltBytes);
        // If the padding is invalid after decryption, doFinal throws a GeneralSecurityException.
        Cipher cipher = Cipher.getInstance(AES_CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
        return cipher.doFinal(inputBytes);
    }

    /**
     * AES 算法加密，使用加密密钥进行加密操作，保证IV随机
     *
     * @param plainTxt 待加密的明文
     * @param encryptKeyBytes 加密密钥
     * @return 加密结果（密文），用 16 进制字符串表示
     * @throws GeneralSecurityException 操作失败
     */
    public static String encrypt(String plainTxt, byte[] encryptKeyBytes) throws GeneralSecurityException {
        // Only null plaintext is refused. An empty string encrypts to one full 16-byte padding
        // block.
        if (plainTxt == null || encryptKeyBytes == null || encryptKeyBytes.length == 0) {
            throw new GeneralSecurityException("plain txt need to be encrypted is null");
        }

        /* IV 用 16 字节随机数来产生 */
        byte[] ivBytes = genSecureRandomByte(AES128_BYTE_SIZE);
        // PKCS5 padding rounds up to the next multiple of 16. For example, 5 UTF-8 bytes become 16
        // and 16 bytes become 32, so the result is 32 hex characters, then ':', then 64.
        byte[] txtBytes = encrypt(plainTxt.getBytes(SystemCharsets.UTF_8), encryptKeyBytes, ivBytes);

        /* IV 与密文之间用 ':' 分隔 */
        return HexUtil.byte2HexStr(ivBytes) + AES_WORK_KEY_SALT_SEPARATOR + HexUtil.byte2HexStr(txtBytes);
    }

    /**
     * 使用 AES 算法进行加密，注意 keyBytes 长度为 16 字节，否则会用 0 填充
     *
     * @param inputBytes 待加密的字节数组
     * @param encryptKeyBytes 加密密钥
     * @param ivBytes 盐
     * @return 加密后的字节数组
     * @throws GeneralSecurityException 操作失败
     */
    private static byte[] encrypt(byte[] inputBytes, byte[] encryptKeyBytes, byte[] ivBytes)
            throws GeneralSecurityException {
        /* AES128 强制密钥长度设置为 16 个字节 */
        byte[] keyBytes = Arrays.copyOf(encryptKeyBytes, AES128_BYTE_SIZE);

        /* 用 16 字节随机初始化向量 */
        byte[] ivSaltBytes = Arrays.copyOf(ivBytes, AES128_BYTE_SIZE);
        // The key and IV are normalised to 16 bytes in the same way as on decryption, so both
        // sides agree on the same key.
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, AES_ALGORITHM_NAME);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivSaltBytes);
        Cipher cipher = Cipher.getInstance(AES_CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
        return cipher.doFinal(inputBytes);
    }

    /**
     * 使用 SecureRandom 加密安全的伪随机数生成器来生成指定长度的随机字节数据
     *
     * @param size 随机字节数量
     * @return 随机字节数组
     * @throws NoSuchAlgorithmException 执行失败
     */
    private static byte[] genSecureRandomByte(int size) throws NoSuchAlgorithmException {
        // A new generator is created on every call. If "SHA1PRNG" is missing,
        // NoSuchAlgorithmException propagates out of encrypt as a GeneralSecurityException.
        SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
        byte[] randomBytes = new byte[size];
        secureRandom.nextBytes(randomBytes);
        return randomBytes;
    }
}
