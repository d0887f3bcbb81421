/*
 * Encrypts and decrypts strings with AES in CBC mode, storing the IV in the same string as the
 * cipher text. Both encrypt methods and decryptText take their key from loadKey's configuration
 * branch, while decryptKeyStoreText uses a key held in the Android KeyStore. Every public method
 * reports failure by logging and returning an empty string rather than throwing. Because the
 * encrypt methods reject empty input, an empty result from them always means failure.
 */
package app.core;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspSys;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CaasCipherManager {
    public static String encryptBytes(byte[] plainText) {
        String encrypted = "";
        if (plainText == null || plainText.length <= 0) {
            UspLog.e("CaasCipherManager", "encrypt bytes is null!");
            return encrypted;
        }
        try {
            SecretKey key = loadKey("com_huawei_caas_key");
            if (key == null) {
                UspLog.e("CaasCipherManager", "encrypt key is null!");
                return encrypted;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is passed, so the provider generates one itself on each call. It is read back
            // after doFinal and written into the output, and decryption depends on it.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String cipherText = Base64.encodeToString(cipher.doFinal(plainText), Base64.NO_WRAP);
            byte[] iv = cipher.getIV();
            if (iv == null) {
                UspLog.e("CaasCipherManager", "iv is null!");
                return encrypted;
            }
            // A 16-byte AES IV encodes to 24 Base64 characters, so the output starts with "24|",
            // then those 24 characters, then the cipher text.
            String ivBase64 = Base64.encodeToString(iv, Base64.NO_WRAP);
            // Format: <length of Base64 IV>|<Base64 IV><Base64 cipher text>
            encrypted = new StringBuffer().append(ivBase64.length()).append("|").append(ivBase64).append(cipherText).toString();
            return encrypted;
        } catch (NoSuchPaddingException|IllegalBlockSizeException|InvalidKeyException|NoSuchAlgorithmException|BadPaddingException e) {
            UspLog.e("CaasCipherManager", "encrypt failed!");
            return encrypted;
        }
    }
    
    /**
     * Same steps as encryptBytes, applied to the UTF-8 bytes of the text; both produce the same
     * format, so decryptText reads either.
     */
    public static String encryptText(String plainText) {
        String encrypted = "";
        if (TextUtils.isEmpty(plainText)) {
            UspLog.e("CaasCipherManager", "encrypt plain text is null!");
            return encrypted;
        }
        try {
            SecretKey key = loadKey("com_huawei_caas_key");
            if (key == null) {
                UspLog.e("CaasCipherManager", "encrypt key is null!");
                return encrypted;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String cipherText = Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            byte[] iv = cipher.getIV();
            if (iv == null) {
                UspLog.e("CaasCipherManager", "iv is null!");
                return encrypted;
            }
            String ivBase64 = Base64.encodeToString(iv, Base64.NO_WRAP);
            encrypted = new StringBuffer().append(ivBase64.length()).append("|").append(ivBase64).append(cipherText).toString();
            return encrypted;
        } catch (NoSuchPaddingException|IllegalBlockSizeException|InvalidKeyException|NoSuchAlgorithmException|BadPaddingException e) {
            UspLog.e("CaasCipherManager", "encrypt failed!");
            return encrypted;
        }
    }
    
    public static String decryptText(String cipherText) {
        String decrypted = "";
        if (TextUtils.isEmpty(cipherText)) {
            UspLog.e("CaasCipherManager", "decrypt cipher text is null!");
            return decrypted;
        }
        try {
            SecretKey key = loadKey("com_huawei_caas_key");
            if (key == null) {
                UspLog.e("CaasCipherManager", "decrypt key is null!");
                return decrypted;
            }
            
            // The number before the first "|" gives how many characters of Base64 IV follow, and
            // the cipher text is everything after them. For "24|" followed by 24 IV characters and
            // then "AbC=", separatorIndex is 2, the IV is characters 3 to 26, and the data starts
            // at 27.
            int separatorIndex = cipherText.indexOf("|");
            if (separatorIndex == -1) {
                UspLog.e("CaasCipherManager", "decrypt get header len fail!");
                return decrypted;
            }
            
            // A non-numeric prefix throws NumberFormatException, which is an
            // IllegalArgumentException. A length that runs past the end throws
            // StringIndexOutOfBoundsException. Both reach the catch below and yield "".
            int ivLength = Integer.valueOf(cipherText.substring(0, separatorIndex)).intValue();
            String ivBase64 = cipherText.substring(separatorIndex + 1, (separatorIndex + 1) + ivLength);
            String encryptedData = cipherText.substring(separatorIndex + 1 + ivLength);
            byte[] ivBytes = Base64.decode(ivBase64, Base64.NO_WRAP);
            
            // A zero length gives an empty IV string and stops here; malformed Base64 has already
            // thrown IllegalArgumentException in the decode above.
            if (TextUtils.isEmpty(ivBase64) || ivBytes == null) {
                UspLog.e("CaasCipherManager", "decrypt salt value is null!");
                return decrypted;
            }
            
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            // CBC decryption needs the same IV that encryption used; a wrong IV garbles the first
            // block, and a wrong key usually ends in BadPaddingException.
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            
            byte[] encryptedBytes = Base64.decode(encryptedData, Base64.NO_WRAP);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            decrypted = new String(decryptedBytes, StandardCharsets.UTF_8);
            return decrypted;
        } catch (InvalidKeyException|IllegalBlockSizeException|NoSuchAlgorithmException|NoSuchPaddingException|BadPaddingException|InvalidAlgorithmParameterException|IllegalArgumentException|StringIndexOutOfBoundsException e) {
            UspLog.e("CaasCipherManager", "decrypt failed!");
            return decrypted;
        }
    }
    
    /**
     * Parses the same header format as decryptText; only the key, taken from the Android KeyStore,
     * and the log messages differ.
     */
    public static String decryptKeyStoreText(String cipherText) {
        String decrypted = "";
        if (TextUtils.isEmpty(cipherText)) {
            UspLog.e("CaasCipherManager", "keyStore decrypt cipher text is null!");
            return decrypted;
        }
        
        try {
            SecretKey key = loadKey("com_huawei_caas_key_decrypt");
            if (key == null) {
                UspLog.e("CaasCipherManager", "keyStore decrypt key is null!");
                return decrypted;
            }
            
            int separatorIndex = cipherText.indexOf("|");
            if (separatorIndex == -1) {
                UspLog.e("CaasCipherManager", "keyStore decrypt get header len fail!");
                return decrypted;
            }
            
            int ivLength = Integer.valueOf(cipherText.substring(0, separatorIndex)).intValue();
            String ivBase64 = cipherText.substring(separatorIndex + 1, (separatorIndex + 1) + ivLength);
            String encryptedData = cipherText.substring(separatorIndex + 1 + ivLength);
            byte[] ivBytes = Base64.decode(ivBase64, Base64.NO_WRAP);
            
            if (TextUtils.isEmpty(ivBase64) || ivBytes == null) {
                UspLog.e("CaasCipherManager", "keyStore decrypt salt value is null!");
                return decrypted;
            }
            
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            
            byte[] encryptedBytes = Base64.decode(encryptedData, Base64.NO_WRAP);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            decrypted = new String(decryptedBytes, StandardCharsets.UTF_8);
            return decrypted;
        } catch (InvalidKeyException|IllegalBlockSizeException|NoSuchAlgorithmException|NoSuchPaddingException|BadPaddingException|InvalidAlgorithmParameterException|IllegalArgumentException|StringIndexOutOfBoundsException e) {
            UspLog.e("CaasCipherManager", "keyStore decrypt failed!");
            return decrypted;
        }
    }
    
    /**
     * Returns the secret key for a supported alias, or null when the key is missing, of the wrong
     * kind or unreadable, or when the alias is unknown; callers treat null as failure.
     */
    private static SecretKey loadKey(String keyId) {
        SecretKey key = null;
        if ("com_huawei_caas_key_decrypt".equals(keyId)) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // An AndroidKeyStore instance must be loaded before use; it takes no stream here,
                // and getKey is called without a password.
                keyStore.load(null);
                Key androidKey = keyStore.getKey(keyId, null);
                // A missing alias yields null, which fails this check just as a non-secret key
                // does, so both cases return null.
                if (androidKey instanceof SecretKey) {
                    key = (SecretKey) androidKey;
                } else {
                    UspLog.e("CaasCipherManager", "KeyStore getKey failed!");
                }
                return key;
            } catch (KeyStoreException|CertificateException|NoSuchAlgorithmException|IOException|UnrecoverableKeyException e) {
                UspLog.e("CaasCipherManager", "get KeyStore failed!");
                return key;
            }
        } else if ("com_huawei_caas_key".equals(keyId)) {
            // The key bytes come decrypted from the UspCfg configuration. Their length decides the
            // AES key size, and a length AES does not accept makes cipher.init throw
            // InvalidKeyException, which the callers catch.
            UspCfg cfg = new UspCfg(UspSys.getInitialInstanceId(), 16);
            byte[] keyBytes = cfg.getDecByteArray(55);
            if (keyBytes == null) {
                UspLog.e("CaasCipherManager", "caas key is null");
                return null;
            }
            return new SecretKeySpec(keyBytes, "AES");
        } else {
            UspLog.e("CaasCipherManager", "no support, alias:" + String.valueOf(keyId));
            return key;
        }
    }
}
