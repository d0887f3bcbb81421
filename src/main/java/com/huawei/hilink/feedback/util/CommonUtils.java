/*
 * Turns parameter maps into URL-encoded query strings, optionally after sorting them by key,
 * builds a map of device and app parameters, and computes hex MD5 and SHA-256 digests of files.
 * getSortMap returns a LinkedHashMap, so passing its result to createQueryString yields pairs in
 * sorted key order. Every method reports failure by logging and returning an empty string or empty
 * map instead of throwing.
 */
package com.huawei.hilink.feedback.util;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.database.service.DbConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * common utils
 */

public final class CommonUtils {
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String AUTHORIZATION = "Authorization";
    /**
     * Matches the format createQueryString produces: "&"-separated key=value pairs, UTF-8
     * percent-encoded.
     */
    public static final String APPLICATION_ENCODED = "application/x-www-form-urlencoded;charset=UTF-8";
    public static final String APP_ID = "5005";
    public static final String SPEAKER_MODEL = "5005-App";
    public static final String CHINA_CODE = "460";
    private static final String LOG_TAG = "CommonUtils";
    private static final String STR_ONE = "&";
    private static final String STR_TWO = "=";
    private static final String DEFAULT_CHARSET = "utf-8";
    private static final int INITIAL_CAPACITY = 8;
    private static final int FILE_READ_BUFFER_SIZE = 8 * 1024;
    /**
     * read returns -1 at end of stream, which ends the digest loops below.
     */
    private static final int NUMBER_LENGTH_INIT = -1;
    private static final int NUMBER_LENGTH_BUFFER = 16;
    private CommonUtils() {

    }

    /**
     * 拼接请求参数，参数值进行URL转换
     *
     * @param params 请求参数
     * @return url
     */
    public static String createQueryString(Map<String, Object> params) {
        // Null or empty input gives an empty string, never null.
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Pairs come out in the map's own iteration order, so only a map from getSortMap gives
        // sorted keys.
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            try {
                // URLEncoder turns a space into "+", so the key "a b" becomes "a+b".
                String uriName = URLEncoder.encode(key, DEFAULT_CHARSET);
                Object value = params.get(key);
                // A null value drops the whole pair, key included.
                if (value == null) {
                    continue;
                }
                if (value instanceof String) {
                    String uriValue = URLEncoder.encode((String) value, DEFAULT_CHARSET);
                    stringBuilder.append(STR_ONE).append(uriName).append(STR_TWO).append(uriValue);
                } else if (value instanceof Number || value instanceof Boolean) {
                    stringBuilder.append(STR_ONE).append(uriName).append(STR_TWO)
                            .append(String.valueOf(value));
                } else if (value instanceof JSONArray) {
                    stringBuilder.append(STR_ONE).append(uriName).append(STR_TWO)
                            .append(URLEncoder.encode(value.toString(), DEFAULT_CHARSET));
                } else {
                    // Any other type, such as a nested map, is logged and left out of the result.
                    LogUtil.e(LOG_TAG, "jsonObjectType no support", value.getClass());

                }
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                LogUtil.e(LOG_TAG, e.getMessage());
            }
        }
        // If every entry was skipped the builder is empty, and substring(1) on an empty string
        // would throw.
        if (stringBuilder.length() == 0) {
            return "";
        }
        // Each pair was written with a leading "&", so {a=1, b="x y"} builds "&a=1&b=x+y" and
        // returns "a=1&b=x+y".
        return stringBuilder.toString().substring(1);
    }

    /**
     * 把传入的参数按照字典顺序排序并放入一个map中
     *
     * @param param Map 无序参数
     * @return sortMap Map 排序参数
     */
    public static Map<String, Object> getSortMap(Map<String, Object> param) {
        // A new empty HashMap is returned, not the caller's map.
        if (param == null || param.isEmpty()) {
            return new HashMap<>();
        }
        // LinkedHashMap keeps insertion order, which is what preserves the sorted key order for
        // later iteration.
        Map<String, Object> sortMap = new LinkedHashMap<>(param.size());
        Set<String> keySet = param.keySet();
        List<String> keyList = new ArrayList<>(keySet);
        // Natural String order compares UTF-16 code units, so "B" sorts before "a".
        Collections.sort(keyList);
        for (String key : keyList) {
            Object value = param.get(key);
            sortMap.put(key, value);
        }
        return sortMap;
    }

    /**
     * 需要公共参数的动态值
     *
     * @return 公共参数
     */
    public static Map<String, Object> publicParameter() {
        Object object = DbConfig.get("UDID");
        // Anything stored under "UDID" that is not a String, including null, is hashed as "".
        String udid = object instanceof String ? (String) object : "";
        Map<String, Object> paramMap = new HashMap<>(INITIAL_CAPACITY);
        // emuiVersion and osVersion both carry Build.VERSION.RELEASE, while model and countryCode
        // are fixed constants.
        paramMap.put("emuiVersion", Build.VERSION.RELEASE);
        paramMap.put("model", SPEAKER_MODEL);
        paramMap.put("romVersion", Build.DISPLAY);
        paramMap.put("countryCode", CHINA_CODE);
        paramMap.put("osVersion", Build.VERSION.RELEASE);
        paramMap.put("shaSN", CommonLibUtil.sha(udid));
        return paramMap;
    }

    /**
     * 获取文件md5
     *
     * @param filePath 文件路径
     * @return 文件md5字符串
     */
    public static String getFileMd5(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        byte[] buffer = new byte[FILE_READ_BUFFER_SIZE];
        // Stays null if any step below throws, which makes the method return "".
        BigInteger bigInteger = null;
        int len;
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File file = new File(filePath);
            in = new FileInputStream(file.getCanonicalFile());
            // The file is read in 8 KB chunks and only the len bytes actually read are fed to the
            // digest, so a short final chunk is hashed correctly.
            while ((len = in.read(buffer)) != NUMBER_LENGTH_INIT) {
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            // Signum 1 reads the digest as a non-negative magnitude, so a leading byte with its
            // high bit set never yields a minus sign in the hex.
            bigInteger = new BigInteger(1, bytes);
        } catch (NoSuchAlgorithmException | IOException e) {
            LogUtil.e(LOG_TAG, "NoSuchAlgorithmException or IOException");
        } finally {
            // The stream is closed whether or not hashing succeeded; a failed close is only logged
            // and does not change the returned digest.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogUtil.e(LOG_TAG, "IOException");
            }
        }
        if (bigInteger == null) {
            return "";
        }
        // The hex output is zero-padded to 32 characters. A digest whose first byte is 0x0a starts
        // with "0a".
        return String.format("%032x", bigInteger);
    }

    /**
     * 获取文件的 SHA256 摘要
     *
     * @param filePath 文件路径
     * @return String
     */
    public static String getFileHash(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Unlike getFileMd5, the digest here is 32 bytes, hence the "%064x" width below.
        byte[] buffer = new byte[FILE_READ_BUFFER_SIZE];
        BigInteger bigInteger = null;
        int len;
        FileInputStream in = null;
        try {
            // Same flow as getFileMd5. Always 64 hex characters, zero-padded the same way.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            File file = new File(filePath);
            in = new FileInputStream(file.getCanonicalFile());
            while ((len = in.read(buffer)) != NUMBER_LENGTH_INIT) {
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            bigInteger = new BigInteger(1, bytes);
        } catch (NoSuchAlgorithmException | IOException e) {
            LogUtil.e(LOG_TAG, "NoSuchAlgorithmException or IOException");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogUtil.e(LOG_TAG, "IOException");
            }
        }
        if (bigInteger == null) {
            return "";
        }
        return String.format("%064x", bigInteger);
    }
}
