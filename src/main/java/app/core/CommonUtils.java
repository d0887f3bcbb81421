/*
 * Static helpers that turn a parameter map into a URL query string or a key-sorted copy, build a
 * device-info map carrying the value CommonUtil.sha256Hex derives from a uuid, and hash a file's
 * bytes with MD5 or with the algorithm named in the security config. Each helper returns an empty
 * string or empty map instead of throwing when input is missing or a step fails, logging the
 * failure where one occurs.
 */
package app.core;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public final class CommonUtils {
    /**
     * Values are written by type: strings are URL-encoded as UTF-8, numbers and booleans use
     * String.valueOf, and JSONArrays use their JSON text without encoding. Other types are skipped
     * with a warning, and null values and empty keys are dropped. Pair order follows the map's key
     * iteration, so pass sortMap output for a stable order. Example: a map iterating a="x y" then
     * n=3 gives a=x+y&n=3.
     */
    public static String toQueryString(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : map.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    String encodedKey = URLEncoder.encode(key, "utf-8");
                    Object value = map.get(key);
                    if (value != null) {
                        if (value instanceof String) {
                            stringBuilder.append("&");
                            stringBuilder.append(encodedKey);
                            stringBuilder.append("=");
                            stringBuilder.append(URLEncoder.encode((String) value, "utf-8"));
                        } else if ((value instanceof Number) || (value instanceof Boolean)) {
                            stringBuilder.append("&");
                            stringBuilder.append(encodedKey);
                            stringBuilder.append("=");
                            stringBuilder.append(String.valueOf(value));
                        } else if (value instanceof JSONArray) {
                            stringBuilder.append("&");
                            stringBuilder.append(encodedKey);
                            stringBuilder.append("=");
                            stringBuilder.append(value.toString());
                        } else {
                            AppLogger.warnLog("CommonUtils", "jsonObjectType no support");
                        }
                    }
                } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                    AppLogger.errorLog("CommonUtils", "create param string fail");
                }
            }
        }
        // Every appended pair starts with "&", so an empty builder means no pair qualified.
        if (stringBuilder.length() == 0) {
            return "";
        }
        // Drop the leading "&"
        return stringBuilder.toString().substring(1);
    }

    /**
     * Returns a LinkedHashMap whose insertion order is the keys' natural ascending order and which
     * drops entries with null values. Keys must be Strings that compare with each other, else the
     * sort or the cast throws. Example: {b:1, a:2, c:null} becomes {a:2, b:1}. Null or empty input
     * gives the immutable empty map.
     */
    public static Map<String, Object> sortMap(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return Collections.emptyMap();
        }
        Map linkedHashMap = new LinkedHashMap(map.size());
        Set keySet = map.keySet();
        List arrayList = new ArrayList(keySet);
        Collections.sort(arrayList);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (map.get(key) != null) {
                linkedHashMap.put(key, map.get(key));
            }
        }
        return linkedHashMap;
    }

    /**
     * An empty uuid yields an immutable empty map, so callers must not add to it. The OS release
     * string fills both emuiVersion and osVersion, while model and countryCode are fixed literals.
     */
    public static Map<String, Object> buildDeviceInfo(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            AppLogger.infoLog("CommonUtils", "uuid is empty");
            return Collections.emptyMap();
        }
        Map<String, Object> hashMap = new HashMap(8);
        hashMap.put("emuiVersion", Build.VERSION.RELEASE);
        hashMap.put("model", "5005-App");
        hashMap.put("romVersion", Build.DISPLAY);
        hashMap.put("countryCode", "460");
        hashMap.put("osVersion", Build.VERSION.RELEASE);
        hashMap.put("shaSN", CommonUtil.sha256Hex(uuid));
        return hashMap;
    }

    /**
     * Streams the canonical file in 8 KB chunks into an MD5 digest and returns it as hex via
     * CommonUtil.bytesToHex. Any I/O or algorithm error yields an empty string, and the stream is
     * closed in every case.
     */
    public static String md5OfFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String result = "";
        InputStream inputStream = null;
        try {
            byte[] buffer = new byte[8192];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            File file = new File(filePath);
            inputStream = new FileInputStream(file.getCanonicalFile());
            // The loop stops when read returns -1 at end of file, so only the bytes actually read
            // are hashed.
            for (int read = inputStream.read(buffer); read > 0; read = inputStream.read(buffer)) {
                messageDigest.update(buffer, 0, read);
            }
            result = CommonUtil.bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            AppLogger.errorLog("CommonUtils", "get file encoder error");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLogger.errorLog("CommonUtils", "inputStream close error");
                }
            }
        }
        return result;
    }

    /**
     * Same chunked hashing as md5OfFile, but the algorithm name comes from the config key
     * commonSignPreferredHash. An unknown name (NoSuchAlgorithmException) or a CryptoException
     * from the lookup yields an empty string.
     */
    public static String digestOfFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String result = "";
        InputStream inputStream = null;
        try {
            byte[] buffer = new byte[8192];
            MessageDigest messageDigest = MessageDigest.getInstance(
                    SecurityConfigReader.InstanceHolder.getInstance().getConfigString("commonSignPreferredHash"));
            File file = new File(filePath);
            inputStream = new FileInputStream(file.getCanonicalFile());
            for (int read = inputStream.read(buffer); read > 0; read = inputStream.read(buffer)) {
                messageDigest.update(buffer, 0, read);
            }
            result = CommonUtil.bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException | IOException | CryptoException e) {
            AppLogger.errorLog("CommonUtils", "get messageDigest error");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLogger.errorLog("CommonUtils", "close error");
                }
            }
        }
        return result;
    }
}
