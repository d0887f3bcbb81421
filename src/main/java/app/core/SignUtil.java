/*
 * Produces signing material. getAppKey decrypts a configured app secret with the static codec and
 * Base64-encodes it. hmacSha256 computes an HMAC of a word under a secret, using the algorithm
 * name read from the security config, and returns it as uppercase hex text. Both return an empty
 * string on the failures they catch instead of throwing, and both zero the secret byte arrays once
 * they have been used.
 */
package app.core;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {
    private static final String TAG = SignUtil.class.getSimpleName();

    /**
     * Read once during class initialization, so later config changes are not seen by this class.
     */
    private static final String appSecret = ConfigManager.getInstance().getCommonData("KUGOU_SDK_APP_SECRET");

    private SignUtil() {
    }

    /**
     * 获取appKey
     * 
     * @return String<p>
     */
    public static String getAppKey() {
        String appKey = "";
        try {
            // The decrypted bytes are zeroed only after encoding; the returned String still holds
            // the key material.
            byte[] appSercet = CodecManager.getInstance().getStaticCodec().decrypt(appSecret);
            appKey = Base64Util2.encodeToString(appSercet);
            clearBytes(appSercet);
        } catch (ConfigException e) {
            AppLogger.errorLog(TAG, "get pull app param failed, app key decrypt failed");
        }
        return appKey;
    }

    /**
     * hmacSha256 计算签名
     * 
     * @param word String
     * @param secret String
     * @return String<p>
     */
    public static String hmacSha256(String word, String secret) {
        // Empty input returns the same empty string as every failure path, so callers cannot tell
        // these cases apart.
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(secret)) {
            AppLogger.warnLog(TAG, "compute header for kugou mini word or secret is null");
            return "";
        }

        Charset utf8 = Charset.forName("utf-8");

        byte[] secretBytes = secret.getBytes(utf8);
        byte[] wordBytes = word.getBytes(utf8);

        Mac mac;
        byte[] temp;
        try {
            // Mac.getInstance uses the same configured name, so an unknown name surfaces as
            // NoSuchAlgorithmException and the method returns an empty string.
            SecretKey secretKey = new SecretKeySpec(secretBytes,
                    SecurityConfigReader.InstanceHolder.getInstance().getConfigString("commonShaPreferredHash"));
            mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);

            temp = mac.doFinal(wordBytes);
        } catch (NoSuchAlgorithmException | InvalidKeyException | CryptoException e) {
            AppLogger.errorLog(TAG, "hmacSha256 failed");
            // 异常，清数组
            clearBytes(secretBytes);
            return "";
        }

        // 清数组
        clearBytes(secretBytes);

        // An empty conversion result is treated as a failure below.
        String encodeStr = CommonUtil.bytesToHexUpper(temp);

        if (TextUtils.isEmpty(encodeStr)) {
            AppLogger.warnLog(TAG, "encodeStr compute result is null");
            return "";
        }
        return encodeStr;
    }

    /**
     * Zeroes the array in place so the caller's reference sees the cleared contents; null or empty
     * arrays are left alone.
     */
    private static void clearBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }

        final int bytesLen = bytes.length;
        for (int i = 0; i < bytesLen; i++) {
            bytes[i] = 0;
        }
    }

}
