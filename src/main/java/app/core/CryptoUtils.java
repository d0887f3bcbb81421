/*
 * Computes a keyed digest and a plain digest for text passed in from the React Native side, and
 * adds hashed user ids to API responses. hmacSha256 reports through a Promise and rejects on bad
 * input or crypto failure, while sha256Hex returns an empty string on failure instead of throwing.
 * Both read their algorithm name from SecurityConfigReader on each call, so the configuration must
 * be readable before either is used. addUidHashToMessages walks a response's data.messages array
 * and stores sha256Hex of each uid beside it, editing the given object in place.
 */
package app.core;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CryptoUtils 加密相关工具类
 *
 */
public class CryptoUtils {
    private static final String TAG = CryptoUtils.class.getSimpleName();

    private static final String UTF_8 = "UTF-8";

    /**
     * Path fragment that, together with a slash anywhere in the text, triggers the brace-splitting
     * rewrite in hmacSha256 before signing.
     */
    private static final String DIRECT_LOGIN_URL = "/music-user-service/v1/service/userinfo/login";

    private static final String SLASH = "/";

    /**
     * Java literal for the two characters backslash and slash, substituted for every slash in the
     * part of the login text before its first closing brace.
     */
    private static final String SLASH_SEPARATOR = "\\/";

    private static final String STRING_RIGHT_BRACE = "}";

    private static final String STRING_DATA = "data";

    private static final String STRING_MESSAGES = "messages";

    private static final String STRING_UID = "uid";

    private static final String STRING_UID_SHA256 = "uidSha256";

    private CryptoUtils() {
    }

    /**
     * 当originalWord为空或secret为空，参数非法
     * 非法情况直接promise抛错
     * 加密错误时，promise抛错
     *
     * @param originalWord originalWord
     * @param secret secret
     * @param promise promise
     */
    public static void hmacSha256(String originalWord, String secret, Promise promise) {
        // Without a promise there is no way to report a result or an error, so the call ends
        // silently.
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(originalWord) || TextUtils.isEmpty(secret)) {
            AppLogger.debugLog(TAG, "originalWord or secret is null");
            promise.reject(new IllegalArgumentException("originalWord or secret is null"));
            return;
        }
        // For login-path text the input is cut at closing braces: the piece before the first brace
        // has its slashes escaped, the brace is put back, and only the piece up to the second
        // brace is appended. Example with the path shortened to /a: {"p":"/a"}x}y splits into
        // three pieces and becomes {"p":"\/a"}x, so anything after the second brace is dropped.
        if (originalWord.contains(SLASH) && originalWord.contains(DIRECT_LOGIN_URL)) {
            String[] array = originalWord.split("\\u007D");
            // 判断分割后的数组是否为空，若为空则抛出异常
            if (array.length == 0) {
                AppLogger.warnLog(TAG, "split array is empty");
                promise.reject(new IllegalArgumentException("split array is empty"));
                return;
            }
            String firstPart = array[0].replace(SLASH, SLASH_SEPARATOR);
            firstPart = firstPart + STRING_RIGHT_BRACE;
            if (array.length > 1) {
                firstPart = firstPart + array[1];
            }
            originalWord = firstPart;
        }
        // 将加密的字符转换为utf-8
        Charset charset = Charset.forName(UTF_8);
        byte[] byteKey = secret.getBytes(charset);
        byte[] byteData = originalWord.getBytes(charset);
        byte[] finalData;
        try {
            // The HMAC name comes from the configuration key commonShaPreferredHash; a
            // CryptoException, caught alongside the JCA errors, also rejects the promise.
            String algorithm = SecurityConfigReader.InstanceHolder.getInstance().getConfigString("commonShaPreferredHash");
            SecretKey key = new SecretKeySpec(byteKey, algorithm);
            // The Mac is looked up by the key's own algorithm, which is the configured name, so
            // key and Mac always agree.
            Mac mac = Mac.getInstance(key.getAlgorithm());
            mac.init(key);
            finalData = mac.doFinal(byteData);
        } catch (NoSuchAlgorithmException | InvalidKeyException | CryptoException error) {
            AppLogger.errorLog(TAG, "hmacSha256 failed");
            promise.reject(error);
            return;
        }
        // The MAC bytes are rendered by CommonUtil.bytesToHexUpper; if that gives an empty string,
        // the promise resolves with the input text, including any login rewrite, instead of an
        // empty value.
        String result = CommonUtil.bytesToHexUpper(finalData);
        if (TextUtils.isEmpty(result)) {
            result = originalWord;
        }
        promise.resolve(result);
    }

    /**
     * hash uid with the configured digest algorithm
     *
     * @param uid uid
     * @return String
     */
    public static String sha256Hex(String uid) {
        // 参数校验
        if (uid == null) {
            return "";
        }
        // 调用摘要算法
        String result = "";
        MessageDigest messageDigest = null;
        try {
            // The digest name comes from the configuration key commonSignPreferredHash, so the
            // output length follows the configured algorithm.
            String algorithm = SecurityConfigReader.InstanceHolder.getInstance().getConfigString("commonSignPreferredHash");
            messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(uid.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = messageDigest.digest();
            // An empty digest is only logged; result stays the empty string.
            if (bytes == null || bytes.length == 0) {
                AppLogger.errorLog(TAG, "getString bytes == null or is empty");
            } else {
                // 每个字节按有符号十进制数依次拼接
                StringBuffer sha256StrBuff = new StringBuffer(16);
                for (byte aByte : bytes) {
                    // append(byte) writes the signed decimal value, so bytes {-1, 16, 5} give
                    // "-1165"; the output length varies with the byte values.
                    sha256StrBuff.append(aByte);
                }
                result = sha256StrBuff.toString();
            }
            AppLogger.infoLog(TAG, " encryptSha256 =》 ");
        } catch (NoSuchAlgorithmException | CryptoException error) {
            // A missing algorithm or configuration failure is only logged and an empty string is
            // returned, the same result as a null uid.
            AppLogger.errorLog(TAG, " NoSuchAlgorithmException ");
        }
        return result;
    }

    /**
     * 添加API中uid加密
     * 将messages中含uid字段的message的uid转为uidSha256
     * @param responseMsg responseMsg
     * @return JSONObject
     */
    public static JSONObject addUidHashToMessages(JSONObject responseMsg) throws JSONException {
        // Works on and returns the same JSONObject, so the caller's own instance gets the
        // uidSha256 fields.
        AppLogger.debugLog(TAG, " exchangeBodyResponse ");
        // 如果没有data项，则返回
        if (!responseMsg.has(STRING_DATA)) {
            return responseMsg;
        }
        // getJSONObject and getJSONArray throw JSONException when data or messages has another
        // type, and that exception reaches the caller.
        JSONObject dataObject = responseMsg.getJSONObject(STRING_DATA);
        if (dataObject == null || !dataObject.has(STRING_MESSAGES)) {
            return responseMsg;
        }
        AppLogger.debugLog(TAG, " data.hasKey(msgKey) ");
        JSONArray msgValue = dataObject.getJSONArray(STRING_MESSAGES);
        if (msgValue == null || msgValue.length() <= 0) {
            return responseMsg;
        }
        AppLogger.debugLog(TAG, " message is not null ");
        // 如果messages项不为空，则解析每个msg
        int msgLength = msgValue.length();
        // msgValue数组中的item，如果包含uid项则加密存储到uidSha256项中
        for (int index = 0; index < msgLength; index++) {
            Object valueObject = msgValue.get(index);
            // Array entries that are not objects, such as strings or numbers, are left untouched.
            if (!(valueObject instanceof JSONObject)) {
                continue;
            }
            JSONObject itemObjet = (JSONObject) valueObject;
            if (!itemObjet.has(STRING_UID)) {
                continue;
            }
            String uid = itemObjet.getString(STRING_UID);
            uid = CryptoUtils.sha256Hex(uid);
            // The original uid stays in place; uidSha256 is added next to it, or overwritten if
            // already present.
            itemObjet.put(STRING_UID_SHA256, uid);
            AppLogger.debugLog(TAG, " encryptSha256 success ");
        }
        return responseMsg;
    }
}
