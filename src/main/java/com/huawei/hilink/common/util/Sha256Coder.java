/*
 * Hashing helpers whose algorithm names come from a security configuration reader rather than
 * being fixed. hmacSha256 computes an HMAC and delivers its hex result through a React Native
 * bridge Promise. encryptSha256 renders a digest as a string of decimal byte values.
 * exchangeBodyResponse walks data.messages and, through dealMessageData, calls encryptSha256 for
 * each message object that carries a uid, storing the result beside it in place.
 */
package com.huawei.hilink.common.util;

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

import app.core.CryptoException;
import com.huawei.hilink.common.log.LogUtil;
import app.core.SecurityConfigReader;

/**
 * Sha256Coder
 */
public class Sha256Coder {
    private static final String TAG = "Sha256Coder";

    private static final String COMMON_SIGN_HASH_ALG_ID = "commonSignPreferredHash";

    private static final int DEFAULT_CAPACITY = 16;

    private static final String COMMON_MAC_SHA_HASH_KEY = "commonShaPreferredHash";

    private Sha256Coder() {
    }

    /**
     * hmacSha256Encoder
     *
     * @param originalWord originalWord
     * @param secret       secret
     * @param promise      receives the hex result or the error
     */
    public static void hmacSha256(String originalWord, String secret, Promise promise) {
        // Without a promise there is no way to report a result, so the method returns silently.
        if (promise == null) {
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, and either one rejects the promise.
        if (TextUtils.isEmpty(originalWord) || TextUtils.isEmpty(secret)) {
            LogUtil.i(TAG, "originalWord or secret is null");
            promise.reject(new IllegalArgumentException("originalWord or secret is null"));
            return;
        }
        // For text containing the login path, the text is split on each closing brace. The first
        // piece gets every "/" escaped as "\/" and its brace restored, and only the second piece,
        // if any, is appended. For example, A}B becomes escaped(A) + "}" + B.
        if (originalWord.contains("/")
            && originalWord.contains("/music-user-service/v1/service/userinfo/login")) {
            String[] strings = originalWord.split("\\u007D");
            if (strings.length == 0) {
                LogUtil.w(TAG, "split array is empty");
                promise.reject(new IllegalArgumentException("split array is empty"));
                return;
            }
            originalWord = strings[0].replace("/", "\\/") + "}";
            if (strings.length > 1) {
                originalWord = originalWord + strings[1];
            }
        }
        Charset utf8Charset = Charset.forName("UTF-8");
        byte[] secretBytes = secret.getBytes(utf8Charset);
        byte[] value = originalWord.getBytes(utf8Charset);

        String resultString;
        try {
            // The MAC algorithm name is read from the config key. A CryptoException from the
            // reader is caught with the other failures and rejects the promise.
            SecretKey hmacKey =
                new SecretKeySpec(
                    secretBytes,
                    SecurityConfigReader.InstanceHolder.getInstance().getConfigString(COMMON_MAC_SHA_HASH_KEY));
            Mac hmac = Mac.getInstance(hmacKey.getAlgorithm());
            hmac.init(hmacKey);
            byte[] macBytes = hmac.doFinal(value);
            resultString = CommonLibUtil.parseByteToHexStr(macBytes);
        } catch (NoSuchAlgorithmException | InvalidKeyException | CryptoException exception) {
            LogUtil.e(TAG, "hmacSha256 failed");
            promise.reject(exception);
            return;
        }
        // If the hex string is empty, the method falls back to resolving the input text, which may
        // have been rewritten above.
        if (!TextUtils.isEmpty(resultString)) {
            promise.resolve(resultString);
            return;
        }
        promise.resolve(originalWord);
    }

    /**
     * encryptSha256
     *
     * @param original original
     * @return encrypted String
     */
    public static String encryptSha256(String original) {
        // A null input gives "", and so does a missing algorithm or a config failure.
        if (original == null) {
            return "";
        }
        byte[] originalBytes;

        try {
            MessageDigest sha256Dg =
                MessageDigest.getInstance(
                    SecurityConfigReader.InstanceHolder.getInstance().getConfigString(COMMON_SIGN_HASH_ALG_ID));
            sha256Dg.update(original.getBytes(StandardCharsets.UTF_8));
            originalBytes = sha256Dg.digest();
            String resultString = getString(originalBytes);

            LogUtil.d(TAG, " encryptSha256 =》 ");

            return resultString;
        } catch (NoSuchAlgorithmException | CryptoException exception) {
            LogUtil.e(TAG, " NoSuchAlgorithmException ");
        }
        return "";
    }

    /**
     * Appends each byte as a signed decimal number with no separator, so {-1, 16, 0} becomes
     * "-1160". The length of the text therefore varies with the byte values.
     */
    private static String getString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            LogUtil.e(TAG, "getString bytes == null or is empty");
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(DEFAULT_CAPACITY);
        for (byte b : bytes) {
            stringBuffer.append(b);
        }
        return stringBuffer.toString();
    }

    /**
     * exchangeBodyResponse
     *
     * @param resp resp
     * @return exchange resp
     * @throws JSONException exception
     */
    public static JSONObject exchangeBodyResponse(JSONObject resp) throws JSONException {
        LogUtil.i(TAG, " exchangeBodyResponse ");

        // A response without data is returned untouched. getJSONObject throws JSONException when
        // data is not an object.
        if (resp == null || !resp.has("data")) {
            return resp;
        }

        JSONObject dataObj = resp.getJSONObject("data");
        final String msgKey = "messages";
        if (dataObj != null && dataObj.has(msgKey)) {
            LogUtil.i(TAG, " data.hasKey(msgKey) ");

            // messages must be a JSON array, or getJSONArray throws to the caller.
            JSONArray messageArray = dataObj.getJSONArray(msgKey);
            if (messageArray != null && messageArray.length() > 0) {
                LogUtil.i(TAG, " message is not null ");

                dealMessageData(messageArray);
            }
        }

        return resp;
    }

    private static void dealMessageData(JSONArray messageArray) throws JSONException {
        for (int index = 0; index < messageArray.length(); index++) {
            Object itemValue = messageArray.get(index);
            if (itemValue instanceof JSONObject) {
                JSONObject itemObject = (JSONObject) itemValue;
                final String uidKey = "uid";
                if (itemObject.has(uidKey)) {
                    final String uidSha256String = "uidSha256";
                    // Adds uidSha256 beside uid in the same object, so the caller's resp is
                    // changed in place; items that are not objects are skipped.
                    itemObject.put(uidSha256String, encryptSha256(itemObject.getString(uidKey)));

                    LogUtil.i(TAG, " encryptSha256 success ");
                }
            }
        }
    }
}
