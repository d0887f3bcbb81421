/*
 * Decrypts AES data with cipher transformation and key algorithm names read from
 * SecurityConfigReader. decrypt expects one buffer whose first 16 bytes are the IV and the rest
 * the encrypted body. It fits the key to exactly 16 bytes with padTo16Bytes before use.
 * decryptWithKey instead takes the key and IV separately and uses the key as given. On the caught
 * cryptographic or configuration failures, both log and return an empty array instead of throwing.
 */
package app.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密工具
 */
public class AesDecryption {

    private static final String TAG = AesDecryption.class.getSimpleName();

    private AesDecryption() {
        // empty
    }

    /**
     * Public entry point; the ciphertext layout is IV (16 bytes) followed by the encrypted body.
     */
    public static byte[] decrypt(byte[] ciphertext, byte[] secret) {
        return decryptAes(ciphertext, secret);
    }

    /**
     * aes解密
     *
     * @param ciphertext 密文, 前16字节为iv
     * @param rawKey     解密秘钥
     * @return 明文
     */
    private static byte[] decryptAes(byte[] ciphertext, byte[] rawKey) {
        // A buffer shorter than 16 bytes cannot hold the IV, so it yields an empty array rather
        // than null.
        if (ciphertext == null || rawKey == null || ciphertext.length < 16) {
            return new byte[0];
        }
        byte[] plaintext = null;
        final int secretLength = 16;
        // The copy length is capped at 16: a 32-byte key uses only its first 16 bytes, while a
        // 10-byte key copies 10 bytes and leaves the last 6 as zero.
        int secretLen = rawKey.length;
        // 当密钥长度小于secretLength时候，需要对密钥进行扩充到16字节
        if (secretLen > secretLength) {
            secretLen = secretLength;
        }
        byte[] ivByte = new byte[16];
        // 16 bytes
        System.arraycopy(ciphertext, 0, ivByte, 0, Math.min(16, ciphertext.length));
        IvParameterSpec iv = new IvParameterSpec(ivByte);

        try {
            // The transformation name comes from configuration, so the padding mode is decided
            // there.
            Cipher cipher = Cipher.getInstance(SecurityConfigReader.InstanceHolder.getInstance()
                    .getConfigString("spekeNetworkConfigPreferredCipher"));
            if (cipher == null) {
                return new byte[0];
            }

            byte[] arrayBytes = padTo16Bytes(rawKey, secretLen);
            String algorithm = SecurityConfigReader.InstanceHolder.getInstance()
                    .getConfigString("algorithm_aes_mode");
            // Only the first 16 bytes of the fitted array form the key.
            SecretKeySpec keySpec = new SecretKeySpec(arrayBytes, 0, 16, algorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            // offset = 16 去掉 ivByte
            // length = ciphertext.length - 16 去掉 ivByte
            plaintext = cipher.doFinal(ciphertext, 16, ciphertext.length - 16);
        } catch (InvalidAlgorithmParameterException | NoSuchPaddingException
                | NoSuchAlgorithmException | InvalidKeyException
                | BadPaddingException | IllegalBlockSizeException
                | CryptoException e) {
            // Any listed failure leaves plaintext null, which becomes an empty array below.
            AppLogger.errorLog(TAG, "encode or decode error");
        }

        if (plaintext == null) {
            return new byte[0];
        } else {
            return plaintext;
        }
    }

    /**
     * 使用指定key和iv解密 指定cipher
     *
     * @param ciphertext 密文(with pad)
     * @param secret     密钥字节数组
     * @param iv         偏移字节数组
     * @return 明文
     */
    public static byte[] decryptWithKey(byte[] ciphertext, byte[] secret, byte[] iv) {
        // An empty key is rejected before any cipher lookup.
        if (secret.length == 0) {
            AppLogger.warnLog(TAG, "secret is empty");
            return new byte[0];
        }

        try {
            Cipher cipher = Cipher.getInstance(SecurityConfigReader.InstanceHolder.getInstance()
                    .getConfigString("whiteBoxKeyPreferredCipher"));
            if (cipher == null) {
                return new byte[0];
            }
            // The key bytes are used unchanged, so their length must suit the configured cipher,
            // or init throws InvalidKeyException.
            SecretKeySpec keySpec = new SecretKeySpec(secret, SecurityConfigReader.InstanceHolder.getInstance()
                    .getConfigString("algorithm_aes_mode"));
            IvParameterSpec ivParam = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParam);
            // The whole input is decrypted, because the IV is passed in separately rather than
            // read from the ciphertext.
            return cipher.doFinal(ciphertext);
        } catch (NoSuchAlgorithmException | CryptoException | NoSuchPaddingException e) {
            AppLogger.errorLog(TAG, "decryptPkcs7Padding no such config");
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            AppLogger.errorLog(TAG, "decryptPkcs7Padding invalid");
        } catch (BadPaddingException e) {
            AppLogger.errorLog(TAG, "decryptPkcs7Padding bad padding");
        } catch (IllegalBlockSizeException e) {
            AppLogger.errorLog(TAG, "decryptPkcs7Padding illegal block size");
        }
        // Reached only after one of the caught exceptions.
        return new byte[0];
    }

    /**
     * Copies the first seclen bytes of the key into a zero-filled 16-byte array.
     *
     * @param rawKey  key bytes
     * @param seclen  number of key bytes to copy
     * @return 16-byte key
     */
    private static byte[] padTo16Bytes(byte[] rawKey, int seclen) {
        // Callers must pass seclen no greater than 16 or rawKey.length. decryptAes ensures the
        // first limit with its cap.
        byte[] wide13Key = new byte[16];
        for (int i = 0; i < 16; i++) {
            wide13Key[i] = 0;
        }
        System.arraycopy(rawKey,0, wide13Key, 0, seclen);
        return wide13Key;
    }
}
