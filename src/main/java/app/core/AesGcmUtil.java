/*
 * Encrypts and decrypts byte arrays with AES in GCM mode and packs everything needed for
 * decryption into one array. encrypt draws a random IV, encrypts, and prefixes the result with a
 * version byte and the IV through ByteUtils.concat. decrypt checks the version byte, splits the
 * same layout apart, and authenticates the data while decrypting. Each checked JCE exception
 * becomes an UpgradeException whose message is that exception's simple class name, so callers
 * handle a single exception type.
 */
package app.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesGcmUtil {
    /**
     * This is the only format version; decrypt accepts an input only when its first byte equals
     * this 0x00 value.
     */
    private static final byte[] versionPrefix = {0x00};

    // Output layout: version byte, 12-byte IV, ciphertext with GCM tag.
    public static byte[] encrypt(byte[] plainData, byte[] keyData)
            throws UpgradeException {
        // The check sits before the try block because SecretKeySpec rejects a null key with an
        // unchecked IllegalArgumentException, which none of the catches below would turn into an
        // UpgradeException.
        if (keyData == null) {
            throw new UpgradeException("KeyIsNull");
        }

        try {
            // plainData is the plaintext and keyData the AES key. The key must be 16, 24 or 32
            // bytes, or init fails with InvalidKeyException.
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyData, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            Random random = new SecureRandom();
            // Each call draws a new 12-byte IV, since GCM loses its confidentiality and integrity
            // guarantees if an IV is reused with the same key. decrypt reads the IV back from the
            // output instead of deriving it.
            byte[] ivData = new byte[12];
            random.nextBytes(ivData);
            // 128 is the authentication tag length in bits, and decrypt must use the same value
            // for the tag check to pass.
            GCMParameterSpec gCMParameterSpec = new GCMParameterSpec(128, ivData);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gCMParameterSpec);
            // doFinal returns the ciphertext followed by the 16-byte tag. A 10-byte plaintext
            // gives 26 bytes here and 1 + 12 + 26 = 39 bytes in the returned array.
            byte[] encrypt = cipher.doFinal(plainData);
            return ByteUtils.concat(versionPrefix, ivData, encrypt);
        } catch (NoSuchAlgorithmException e) {
            // Each catch maps one checked exception to an UpgradeException that carries only the
            // exception's class name; the original exception and its message are not passed on.
            throw new UpgradeException("NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            throw new UpgradeException("NoSuchPaddingException");
        } catch (InvalidKeyException e) {
            throw new UpgradeException("InvalidKeyException");
        } catch (BadPaddingException e) {
            throw new UpgradeException("BadPaddingException");
        } catch (java.security.InvalidAlgorithmParameterException e) {
            throw new UpgradeException("InvalidAlgorithmParameterException");
        } catch (IllegalBlockSizeException e) {
            throw new UpgradeException("IllegalBlockSizeException");
        }
    }

    public static byte[] decrypt(byte[] edata, byte[] keyData)
            throws UpgradeException {
        // Needs at least the version byte, the 12-byte IV and some ciphertext.
        if (edata == null || edata.length <= 13) {
            throw new UpgradeException("EncryptInputMessageWrong");
        }
        if (keyData == null) {
            throw new UpgradeException("KeyIsNull");
        }

        try {
            // Any leading byte other than 0 is rejected before the key or the cipher is touched.
            if (edata[0] != 0) {
                throw new UpgradeException("VersionNotSupported");
            } else {
                byte[] ivData = new byte[12];
                // Everything after the version byte and the IV is ciphertext plus tag. A 39-byte
                // input gives a 12-byte IV from offsets 1 to 12 and 26 bytes from offset 13
                // onward.
                byte[] encrData = new byte[edata.length - 13];
                System.arraycopy(edata, 1, ivData, 0, 12);
                System.arraycopy(edata, 13, encrData, 0, encrData.length);
                GCMParameterSpec gCMParameterSpec = new GCMParameterSpec(128, ivData);
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyData, "AES");
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gCMParameterSpec);
                // doFinal checks the tag before it returns plaintext. A wrong key or altered bytes
                // raise AEADBadTagException, a subclass of BadPaddingException, which is reported
                // as BadPaddingException.
                return cipher.doFinal(encrData);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new UpgradeException("NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            throw new UpgradeException("NoSuchPaddingException");
        } catch (BadPaddingException e) {
            throw new UpgradeException("BadPaddingException");
        } catch (java.security.InvalidAlgorithmParameterException e) {
            throw new UpgradeException("InvalidAlgorithmParameterException");
        } catch (IllegalBlockSizeException e) {
            throw new UpgradeException("IllegalBlockSizeException");
        } catch (InvalidKeyException e) {
            throw new UpgradeException("InvalidKeyException");
        }
    }
}
