package app.core;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * DynamicCodec under an AES key made at run time and held in memory, so what it encrypts can be
 * read back only in this process. The output is Base64 (no wrap) of iv followed by cipher text.
 */
public final class DynamicCodecImpl implements DynamicCodec {
    private static final String CIPHER_MODE = "AES/GCM/NoPadding";

    private static final int KEY_BITS = 256;

    private final CipherAlgorithm cipher = new AesCipherService();

    private volatile SecretKey key;

    private SecretKey getKey() throws CipherException {
        if (key == null) {
            synchronized (this) {
                if (key == null) {
                    try {
                        KeyGenerator generator = KeyGenerator.getInstance("AES");
                        generator.init(KEY_BITS);
                        key = generator.generateKey();
                    } catch (GeneralSecurityException e) {
                        throw new CipherException("dynamic codec key generation failed");
                    }
                }
            }
        }
        return key;
    }

    @Override
    public String encrypt(byte[] rawData) throws ConfigException {
        byte[] iv = new byte[CipherWorkMode.GCM.ivLength];
        RandomUtil.fillRandomBytes(iv);
        byte[] encrypted = cipher.encrypt(rawData, getKey().getEncoded(), CIPHER_MODE, iv);
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    @Override
    public byte[] decrypt(String encryptedString) throws ConfigException {
        byte[] in;
        try {
            in = Base64.decode(encryptedString == null ? "" : encryptedString, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new CipherException("dynamic codec decrypt failed, not Base64");
        }
        int ivLength = CipherWorkMode.GCM.ivLength;
        if (in.length <= ivLength) {
            throw new CipherException("dynamic codec decrypt failed, too short");
        }
        byte[] iv = new byte[ivLength];
        byte[] content = new byte[in.length - ivLength];
        System.arraycopy(in, 0, iv, 0, ivLength);
        System.arraycopy(in, ivLength, content, 0, content.length);
        return cipher.decrypt(content, getKey().getEncoded(), CIPHER_MODE, iv);
    }
}
