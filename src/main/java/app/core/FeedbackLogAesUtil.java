/*
 * Encrypts a byte buffer with a cipher and key algorithm whose names are read from
 * SecurityConfigReader. The IV comes from the caller and the 16-byte key is derived from a string.
 * Rejected input and the caught crypto and argument exceptions give an empty array instead of a
 * thrown exception.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class FeedbackLogAesUtil {
    private static final String TAG = FeedbackLogAesUtil.class.getSimpleName();

    private FeedbackLogAesUtil() {
    }

    /**
     * AES加密
     *
     * @param content 数据
     * @param length  数据长度
     * @param kta     秘钥
     * @param vta     向量
     * @return 字节数组
     */
    public static byte[] encryptWithAes(byte[] content, int length, String kta, byte[] vta) {
        // Guard: key and IV must be present, the IV non-empty, and at most 1024 bytes may be
        // encrypted. Anything else returns an empty array, so callers must check the result
        // length.
        if (kta == null || vta == null || vta.length == 0 || length > 1024) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance(SecurityConfigReader.InstanceHolder.getInstance().getConfigString("feedbackLogDataPreferredCipher"));
            AlgorithmParameterSpec spa = new IvParameterSpec(vta);
            byte[] keyBytes = kta.getBytes(StandardCharsets.UTF_8);
            // The key is fixed at 16 bytes. A longer UTF-8 key is cut, and a shorter one is
            // zero-padded: a 5-byte string fills bytes 0–4 and leaves 5–15 as zero.
            byte[] resultBytes = new byte[16];
            System.arraycopy(keyBytes, 0, resultBytes, 0, Math.min(keyBytes.length, resultBytes.length));
            SecretKeySpec key = new SecretKeySpec(resultBytes, SecurityConfigReader.InstanceHolder.getInstance().getConfigString("algorithm_aes_mode"));
            cipher.init(Cipher.ENCRYPT_MODE, key, spa);
            // Only the first length bytes of content, from offset 0, are encrypted.
            return cipher.doFinal(content, 0, length);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | UnsupportedOperationException
                | CryptoException | IllegalBlockSizeException | BadPaddingException
                | IllegalStateException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "encrypt fail");
        }
        return new byte[0];
    }
}
