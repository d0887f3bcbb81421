package com.zaltatro.common.crypto;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS#5 padding under a text key and iv.
 */
public final class AesCrypto {
    private AesCrypto() {
    }

    /**
     * @param data cipher text
     * @param charset charset of the key, the iv and the plain text
     * @return the plain text
     */
    public static String decrypt(byte[] data, String charset, String key, String iv) throws GeneralSecurityException {
        Charset cs = Charset.forName(charset);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(cs), "AES"),
            new IvParameterSpec(iv.getBytes(cs)));
        return new String(cipher.doFinal(data), cs);
    }
}
