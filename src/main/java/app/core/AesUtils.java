/*
 * Wraps javax.crypto Cipher for symmetric encryption and decryption. Both the cipher
 * transformation and the key algorithm name are read from SecurityConfigReader on every call, not
 * fixed here. Each method picks its own config entry for the transformation (user data, network
 * config, white-box key or weather data), so ciphertext can only be reversed with the same entry,
 * key bytes and IV. The String methods add UTF-8 conversion and Base64 around the cipher. The
 * aes128 methods go through one shared helper that turns every crypto failure into an empty array,
 * while the other methods let init and doFinal exceptions reach the caller.
 */
package app.core;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES工具类<br>
 */
public class AesUtils {
    private static final String TAG = AesUtils.class.getSimpleName();

    /**
     * Only static helpers are offered; the private constructor prevents instances.
     */
    private AesUtils() {
    }

    /**
     * AES加密,加密后base64 encode
     *
     * @param input  原始字符串
     * @param aesKey aes key
     * @param iv     iv
     * @return 加密后base64的字符串
     * @throws InvalidAlgorithmParameterException 无效的算法参数异常
     * @throws InvalidKeyException                无效的key
     * @throws BadPaddingException                padding异常
     * @throws IllegalBlockSizeException          数据块异常
     */
    static String encryptBase64(String input, byte[] aesKey, byte[] iv)
        throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
        IllegalBlockSizeException {
        // An empty or null input gives an empty string instead of an exception, so callers cannot
        // tell empty plaintext from a rejected argument.
        if (TextUtils.isEmpty(input) || aesKey == null) {
            AppLogger.infoLog(TAG, "encryptBase64 Input Argument illegal");
            return "";
        }

        // 数据填充方案
        Cipher cipher = null;
        String algorithmMode;

        try {
            // A missing config entry (CryptoException) or a transformation the provider does not
            // support ends in a logged empty string, not a thrown exception.
            cipher = Cipher.getInstance(SecurityConfigReader.InstanceHolder.getInstance().getConfigString("appUserDataPreferredCipher"));
            algorithmMode = SecurityConfigReader.InstanceHolder.getInstance().getConfigString("algorithm_aes_mode");

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | CryptoException e) {
            AppLogger.errorLog(TAG, "encryptBase64,Cipher.getInstance error");

            return "";
        }

        // 加密后的数据
        byte[] encryptedBytes;
        // 需要把加密的字符串转为byte数组
        byte[] rawData = input.getBytes(Charset.forName("UTF-8"));
        // 密码器字节数组
        byte[] inputCopy = new byte[rawData.length];
        System.arraycopy(rawData, 0, inputCopy, 0, rawData.length);

        // 选择加密算法
        SecretKey secretKey = new SecretKeySpec(aesKey, algorithmMode);

        // 实例化
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));

        // 执行加密
        encryptedBytes = cipher.doFinal(inputCopy);

        // Base64.DEFAULT wraps lines and ends with a newline: 16 cipher bytes become 24 characters
        // ending in "==" plus "\n". decryptBase64 decodes with the same flag, which accepts that
        // whitespace.
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    }

    /**
     * AES解密,解密先base64 decode
     *
     * @param input  加密后base64的字符串
     * @param aesKey aes key
     * @param iv     iv
     * @return 原始字符串
     * @throws InvalidAlgorithmParameterException 无效的算法参数异常
     * @throws InvalidKeyException                无效的key
     * @throws BadPaddingException                padding异常
     * @throws IllegalBlockSizeException          数据块异常
     * @throws UnsupportedEncodingException       不支持的编码
     */
    static String decryptBase64(String input, byte[] aesKey, byte[] iv)
        throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
        IllegalBlockSizeException, UnsupportedEncodingException {
        // A null key or IV, or an empty input, gives an empty string. Because encryptBase64 also
        // returns an empty string for empty plaintext, "" stays "" across the round trip.
        if (TextUtils.isEmpty(input) || aesKey == null || iv == null) {
            AppLogger.infoLog(TAG, "desEncryptBase64 Input Argument illegal");
            return "";
        }

        // base64 解码
        byte[] base64 = Base64.decode(input, Base64.DEFAULT);

        Cipher cipher;
        String algorithmMode;

        // 数据填充方案
        try {
            // Reads the same appUserDataPreferredCipher entry as encryptBase64; if the two entries
            // differed, decryption would not reverse the encryption.
            cipher = Cipher.getInstance(SecurityConfigReader.InstanceHolder.getInstance().getConfigString("appUserDataPreferredCipher"));
            algorithmMode = SecurityConfigReader.InstanceHolder.getInstance().getConfigString("algorithm_aes_mode");

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | CryptoException e) {
            AppLogger.errorLog(TAG, "desEncryptBase64 error");
            return "";
        }

        // The key algorithm name also comes from config, so the key bytes must have a length that
        // algorithm accepts, or init throws InvalidKeyException to the caller.
        SecretKey secretKey = new SecretKeySpec(aesKey, algorithmMode);
        // 实例化
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        // 执行操作
        byte[] bytes = cipher.doFinal(base64);

        // The bytes are read as UTF-8, the same encoding encryptBase64 uses for the plaintext.
        return new String(bytes, "UTF-8");
    }

    /**
     * AES加密<br>
     *
     * @param content    待加密内容
     * @param encryptKey 加密密码
     * @param iv         iv
     * @return 返回加密后的数据
     * @throws InvalidAlgorithmParameterException 无效的算法参数异常
     * @throws InvalidKeyException                无效的key
     * @throws BadPaddingException                Padding异常
     * @throws IllegalBlockSizeException          data块异常
     */
    public static byte[] encrypt(byte[] content, byte[] encryptKey, byte[] iv)
        throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
        IllegalBlockSizeException {
        // Null content, key or IV gives a zero-length array, but a zero-length content array
        // passes this check and is encrypted.
        if (content == null || encryptKey == null || iv == null) {
            AppLogger.infoLog(TAG, "encrypt Input Argument illegal");
            return new byte[0];
        }

        // 算法类型
        String algorithmMode;

        // 加密后的数据
        byte[] encodedBytes;

        // 创建密码器
        Cipher cipher;

        try {
            // Uses the wifiNetworkConfigPreferredCipher transformation, not the user-data one, so
            // its output only decrypts with that same config entry.
            cipher = Cipher.getInstance(SecurityConfigReader.InstanceHolder.getInstance()
                    .getConfigString("wifiNetworkConfigPreferredCipher"));
            algorithmMode = SecurityConfigReader.InstanceHolder.getInstance()
                    .getConfigString("algorithm_aes_mode");

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | CryptoException e) {
            AppLogger.errorLog(TAG, "encrypt,Cipher.getInstance error");
            return new byte[0];
        }

        // 密码器字节数组
        byte[] inputCopy = new byte[content.length];
        System.arraycopy(content, 0, inputCopy, 0, content.length);

        // 选择加密算法
        SecretKey secretKey = new SecretKeySpec(encryptKey, algorithmMode);

        // 实例化
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));

        // 执行加密
        encodedBytes = cipher.doFinal(inputCopy);

        return encodedBytes;
    }

    /**
     * AES128解密<br>
     *
     * @param content   加密后的数据
     * @param decryptKey 解密密钥
     * @param iv        iv
     * @return 将加密后的数据转换为字节数据后，对数据进行解密
     */
    static byte[] aes128Decrypt(byte[] content, byte[] decryptKey, byte[] iv) {
        // Nulls give an empty array, and so does every later failure, because aes128Common catches
        // all crypto exceptions; a length of 0 therefore means failure.
        if (content == null || decryptKey == null || iv == null) {
            AppLogger.errorLog(TAG, "aes128Decrypt Input Argument illegal ...");
            return new byte[0];
        }
        try {
            // Decrypts with the whiteBoxKeyPreferredCipher transformation, the same one
            // aes128Encrypt uses, so the two form a round-trip pair for the same key and IV.
            return aes128Common(content, decryptKey, iv, Cipher.DECRYPT_MODE,
                SecurityConfigReader.InstanceHolder.getInstance().getConfigString("whiteBoxKeyPreferredCipher"));
        } catch (CryptoException e) {
            // Only a failed config lookup for the transformation name reaches here; cipher errors
            // are already converted inside aes128Common.
            AppLogger.errorLog(TAG, "aes128Decrypt failed, can't get the WHITE_BOX_KEY_CIPHER");
            return new byte[0];
        }
    }

    /**
     * AES128加密
     *
     * @param content    待加密数据
     * @param encryptKey 加密密钥
     * @param iv         iv
     * @return 返回加密后的byte数组
     */
    static byte[] aes128Encrypt(byte[] content, byte[] encryptKey, byte[] iv) {
        // Only the IV is checked here; content and key go straight to aes128Common.
        if (iv == null) {
            AppLogger.errorLog(TAG, "aes128Encrypt Input Argument illegal ...");
            return new byte[0];
        }

        try {
            return aes128Common(content, encryptKey, iv, Cipher.ENCRYPT_MODE,
                SecurityConfigReader.InstanceHolder.getInstance().getConfigString("whiteBoxKeyPreferredCipher"));
        } catch (CryptoException e) {
            AppLogger.errorLog(TAG, "aes128Encrypt failed, can't get the WHITE_BOX_KEY_CIPHER");
            return new byte[0];
        }
    }

    /**
     * AES128加密及解密的通用方法,具体调用实现在该方法中
     */
    private static byte[] aes128Common(byte[] input, byte[] key, byte[] iv, int mode, String cipherName) {
        // Runs one complete cipher cycle in the given mode with a fresh Cipher on each call, so no
        // cipher state is shared between calls. Any provider, key, IV, padding or config failure
        // is logged and returned as an empty array.
        try {
            Cipher cipher = Cipher.getInstance(cipherName);
            String algorithmMode = SecurityConfigReader.InstanceHolder.getInstance().getConfigString("algorithm_aes_mode");
            SecretKey secretKey = new SecretKeySpec(key, algorithmMode);
            cipher.init(mode, secretKey, new IvParameterSpec(iv));

            return cipher.doFinal(input);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException |
                InvalidKeyException | BadPaddingException | IllegalBlockSizeException | CryptoException e) {
            AppLogger.errorLog(TAG, "aes128Common error");
            return new byte[0];
        }
    }

    /**
     * encrypt weather data
     *
     * @param message message
     * @param desKey des key
     * @param des_iv des_iv
     * @return the encrypt message
     */
    public static byte[] aes128EncryptWeatherData(byte[] message, byte[] desKey, byte[] des_iv) {
        if (message == null || desKey == null || des_iv == null) {
            AppLogger.errorLog(TAG, "aes128EPKCS5Padding Input Argument illegal ...");

            return new byte[0];
        }

        try {
            // Encrypts with the weatherDataPreferredCipher transformation through aes128Common, so
            // like the other aes128 methods it reports every failure as an empty array.
            return aes128Common(message, desKey, des_iv, Cipher.ENCRYPT_MODE,
                    SecurityConfigReader.InstanceHolder.getInstance().getConfigString("weatherDataPreferredCipher"));
        } catch (CryptoException e) {
            AppLogger.errorLog(TAG, "aes encrypt failed, can't get WEATHER_DATA_CIPHER");
            return new byte[0];
        }
    }

}
