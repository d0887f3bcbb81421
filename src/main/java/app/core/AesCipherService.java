package app.core;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES under a cipher mode string (e.g. "AES/GCM/NoPadding", "AES/CBC/PKCS5Padding").
 */
public final class AesCipherService implements CipherAlgorithm {
    private static final int GCM_TAG_BITS = 128;

    @Override
    public byte[] encrypt(byte[] content, byte[] key, String mode, byte[] iv) throws CipherException {
        return run(Cipher.ENCRYPT_MODE, content, key, mode, iv);
    }

    @Override
    public byte[] decrypt(byte[] content, byte[] key, String mode, byte[] iv) throws CipherException {
        return run(Cipher.DECRYPT_MODE, content, key, mode, iv);
    }

    private static byte[] run(int opMode, byte[] content, byte[] key, String mode, byte[] iv)
            throws CipherException {
        if (content == null || content.length == 0 || key == null || key.length == 0 || iv == null) {
            throw new CipherException("aes cipher failed, invalid params");
        }
        try {
            Cipher cipher = Cipher.getInstance(mode);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            if (CipherWorkMode.GCM.name().equals(CipherFactory.getMode(mode))) {
                cipher.init(opMode, keySpec, new GCMParameterSpec(GCM_TAG_BITS, iv));
            } else {
                cipher.init(opMode, keySpec, new IvParameterSpec(iv));
            }
            return cipher.doFinal(content);
        } catch (GeneralSecurityException e) {
            throw new CipherException("aes cipher failed, mode:" + mode);
        }
    }
}
