/*
 * Encrypts and decrypts strings with an AES key derived lazily from the user id, the device info
 * and the ske key. It also offers byte helpers that encrypt with an explicit Base64 key and that
 * scramble a nonce into a random buffer. Callers must set userId and skeKey before the first
 * aesEncrypt or aesDecrypt. Both of those methods run initAesKey under KEY_LOCK and then read the
 * cached aesKey. Encrypted strings carry their own IV as a 32-character uppercase hex prefix ahead
 * of the Base64 ciphertext, and failures return an empty string or array instead of throwing.
 */
package app.core;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.huawei.hilink.common.base.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * AES 加密工具类
 *
 */
public class AesUtil {

    private static final String TAG = AesUtil.class.getSimpleName();

    /**
     * Guards the check-and-derive step in initAesKey, so concurrent callers cannot derive and
     * store the key twice.
     */
    private static final Object KEY_LOCK = new Object();

    // placeholder key material
    private static final byte[] KEY_MATERIAL = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0};

    /**
     * Cached derived key; null or empty means it has not been derived yet. It is volatile because
     * encryptContent and decryptContent read it without holding KEY_LOCK.
     */
    private static volatile byte[] aesKey;

    /**
     * Read only while aesKey is still empty. Changing it after a successful derivation has no
     * effect, since nothing in this class clears aesKey.
     */
    private static String userId = null;

    /**
     * Same rule as userId: only initAesKey reads it, and only while aesKey is still empty.
     */
    private static String skeKey = null;

    private AesUtil() {
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        AesUtil.userId = userId;
    }

    public static String getSkeKey() {
        return skeKey;
    }

    public static void setSkeKey(String skeKey) {
        AesUtil.skeKey = skeKey;
    }

    /**
     * 初始化Aes密钥工具类
     *
     * @return 初始化结果
     */
    private static boolean initAesKey() {
        // Derives the key only while it is null or empty. Once a non-empty key is stored, later
        // calls return true without reading userId, skeKey or the device info.
        synchronized (KEY_LOCK) {
            if (aesKey == null || aesKey.length == 0) {
                // Stays empty when any input is missing, so aesKey becomes an empty array and the
                // method returns false. The next call then retries, for example after setUserId
                // has been called.
                byte[] cred = new byte[0];
                String deviceInfo = CommonUtil.getDeviceInfo(BaseApplication.getInstance());
                if (TextUtils.isEmpty(userId)) {
                    AppLogger.warnLog(TAG, "new aesUtil userId is null");
                } else if (TextUtils.isEmpty(deviceInfo)) {
                    AppLogger.warnLog(TAG, "new aesUtil udid is null");
                } else if (TextUtils.isEmpty(skeKey)) {
                    AppLogger.warnLog(TAG, "new aesUtil ske is null");
                } else {
                    cred = CommonUtil.deriveAesKey(skeKey, deviceInfo, userId);
                }
                aesKey = cred;
                // Also false when deriveAesKey returns null or an empty array.
                return aesKey != null && aesKey.length != 0;
            }
            return true;
        }
    }


    /**
     * AES加密类
     *
     * @param content 待加密内容
     * @return 加密字符串
     */
    public static String aesEncrypt(String content) {
        AppLogger.debugLog(TAG, "aesEncrypt");
        // Null or empty content returns "" before any key work, so an empty result can mean either
        // empty input or a failed key setup.
        if (TextUtils.isEmpty(content)) {
            AppLogger.warnLog(TAG, "content is empty,will return default");
            return "";
        }
        if (initAesKey()) {
            return encryptContent(content);
        } else {
            AppLogger.warnLog(TAG, "initAesKey failed, will return default");
            return "";
        }
    }

    /**
     * AES加密方法
     *
     * @param content 待加密内容
     * @return 加密字符串
     */
    @Nullable
    private static String encryptContent(String content) {
        // Checks the key again because this method reads aesKey outside KEY_LOCK.
        if (aesKey == null || aesKey.length == 0) {
            AppLogger.errorLog(TAG, "aesEncryptMethod key is empty");
            return "";
        }
        try {
            Random random = new SecureRandom();
            // A fresh 16-byte IV from SecureRandom on every call, so encrypting the same text
            // twice gives different output.
            byte[] ivNum = new byte[16];
            random.nextBytes(ivNum);
            // The 16 IV bytes become exactly 32 hex characters, followed by the Base64 ciphertext.
            // decryptContent depends on this fixed 32-character split.
            return CommonUtil.bytesToHexUpper(ivNum) + AesUtils.encryptBase64(content, aesKey, ivNum);
        } catch (IllegalArgumentException | ArrayStoreException | InvalidAlgorithmParameterException |
            InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IndexOutOfBoundsException |
            UnsupportedOperationException | AssertionError e) {
            // Every listed crypto or argument failure ends as "", the same value returned for
            // empty input.
            AppLogger.errorLog(TAG, "aesEncryptMethod error");
            return "";
        }
    }

    /**
     * AES解密
     *
     * @param content 待解密内容
     * @return 解密结果
     */
    public static String aesDecrypt(String content) {
        // Mirrors aesEncrypt: empty input and failed key derivation both return "", here without
        // logging.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        if (initAesKey()) {
            return decryptContent(content);
        } else {
            return "";
        }
    }

    /**
     * AES解密方法
     *
     * @param content 待解密内容
     * @return 解密结果
     */
    private static String decryptContent(String content) {
        if (aesKey == null || aesKey.length == 0) {
            AppLogger.errorLog(TAG, "aesDecryptMethod key is empty");
            return "";
        }
        try {
            // Input shorter than 32 characters throws StringIndexOutOfBoundsException, which the
            // IndexOutOfBoundsException clause turns into "".
            String ivString = content.substring(0, 32);
            byte[] iv = CommonUtil.hexToBytes(ivString);
            String cipherText = content.substring(32);
            // A wrong key, altered ciphertext or a bad IV surfaces as one of the caught exceptions
            // and yields "".
            return AesUtils.decryptBase64(cipherText, aesKey, iv);
        } catch (IndexOutOfBoundsException | InvalidKeyException | InvalidAlgorithmParameterException |
            BadPaddingException | UnsupportedEncodingException | IllegalBlockSizeException |
            IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "aesDecryptMethod failed");
            return "";
        }
    }

    /**
     * AES加密
     *
     * @param data         待加密数据
     * @param skeKeyString 加密key
     * @param iv           加密向量
     * @return 加密文本
     */
    public static byte[] encryptBytesWithKey(byte[] data, String skeKeyString, byte[] iv) {
        // Returned as an empty array for null data, a null or empty key string, a null iv, or any
        // caught failure, so callers cannot tell these cases apart.
        byte[] encrypted = new byte[0];
        if (data == null || TextUtils.isEmpty(skeKeyString) || iv == null) {
            return encrypted;
        }
        try {
            // The key string holds the raw AES key bytes in Base64 (DEFAULT flags). Malformed
            // Base64 throws IllegalArgumentException and ends in the empty result.
            byte[] byteArray = Base64.decode(skeKeyString, Base64.DEFAULT);
            encrypted = AesUtils.encrypt(data, byteArray, iv);
        } catch (IllegalArgumentException | IndexOutOfBoundsException | IllegalStateException |
            UnsupportedOperationException | InvalidAlgorithmParameterException | InvalidKeyException |
            BadPaddingException | IllegalBlockSizeException e) {
            AppLogger.errorLog(TAG, "encrypt error");
        }
        return encrypted;
    }

    /**
     * 解扰函数
     *
     * @param randomData 随机数
     * @return randomData
     */
    public static byte[] descramble(byte[] randomData) {
        if (randomData == null || randomData.length == 0) {
            return new byte[0];
        }
        // The first byte holds the payload length, in the slot where scramble writes it. It is
        // read as a signed byte.
        int len = randomData[0];
        byte[] resultData = new byte[len];
        for (int i = 0; i < len; i++) {
            // Byte i is read from index ((i + len) << 3) - 2. For len 2 these are indexes 14 and
            // 22, the same slots scramble fills for that length.
            resultData[i] = randomData[((i + len) << 3) - 2];
        }
        // Swaps each mirrored pair while rotating bits. The front slot gets the back byte rotated
        // right by 3 (0x01 becomes 0x20), and the back slot gets the front byte rotated left by 3.
        // With an odd length the middle byte stays as read.
        for (int i = 0; i < len / 2; i++) {
            byte temp = resultData[i];
            resultData[i] = (byte) ((resultData[len - 1 - i] & 0x07) << 5 | (resultData[len - 1 - i] & 0xF8) >>> 3);
            resultData[len - 1 - i] = (byte) ((temp & 0xF8) >>> 5 | (temp & 0x1F) << 3);
        }
        return resultData;
    }

    /**
     * 扰码函数
     *
     * @param tokenNonce 数据
     * @return randomData
     */
    public static byte[] scramble(byte[] tokenNonce) {
        if (tokenNonce == null || tokenNonce.length == 0) {
            return new byte[0];
        }
        // Limits the payload to 64 bytes. With n bytes the highest index written is ((2n - 1) <<
        // 3) - 2, which is 1014 for n = 64, so the buffer from generateRandomBytes must be longer
        // than that.
        if (tokenNonce.length > 64) {
            return new byte[0];
        }
        byte[] randomData = RandomStringUtil.generateRandomBytes();
        // Reverses tokenNonce in place, so the caller's array is changed as well as copied into
        // the result.
        for (int i = 0; i < tokenNonce.length / 2; i++) {
            byte temp = tokenNonce[i];
            tokenNonce[i] = tokenNonce[tokenNonce.length - 1 - i];
            tokenNonce[tokenNonce.length - 1 - i] = temp;
        }
        for (int i = 0; i < tokenNonce.length; i++) {
            // Byte i goes to ((i + n) << 3) - 2, one slot every 8 bytes. For n = 3 the slots are
            // 22, 30 and 38, and all other bytes stay random.
            randomData[((i + tokenNonce.length) << 3) - 2] = tokenNonce[i];
        }
        // No payload slot can be index 0, because the smallest is 6 (i = 0, n = 1), so the length
        // byte never overwrites data.
        randomData[0] = (byte) tokenNonce.length;
        return randomData;
    }
}
