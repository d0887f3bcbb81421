package com.huawei.hilink.common.util;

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
 * AES in CBC mode with PKCS#5 padding.
 */
public final class AesCbc {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final String ALGORITHM = "AES";

    private AesCbc() {
    }

    /**
     * Encrypts data with key and iv.
     *
     * @param data plain data
     * @param key AES key
     * @param iv 16 byte iv
     * @return cipher data
     */
    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException,
        InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return crypt(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    /**
     * Decrypts data with key and iv.
     *
     * @param data cipher data
     * @param key AES key
     * @param iv 16 byte iv
     * @return plain data
     */
    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException,
        InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return crypt(Cipher.DECRYPT_MODE, data, key, iv);
    }

    /**
     * AES-128 decryption that never throws: a null argument or any failure gives an empty array.
     *
     * @param content cipher data
     * @param key key
     * @param iv iv
     * @return plain data or an empty array
     */
    public static byte[] aes128Decrypt(byte[] content, byte[] key, byte[] iv) {
        if (content == null || key == null || iv == null) {
            return new byte[0];
        }
        try {
            return decrypt(content, key, iv);
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException
            | IllegalBlockSizeException | IllegalArgumentException exception) {
            return new byte[0];
        }
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException,
        InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        if (data == null || key == null || iv == null) {
            throw new InvalidKeyException("null argument");
        }
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException exception) {
            throw new InvalidKeyException(exception.getMessage());
        }
        cipher.init(mode, new SecretKeySpec(key, ALGORITHM), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
