package com.huawei.hilink.feedback.logupload.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Query parameters of a URL, kept sorted by key, used for generating the URL sign.
 */
public class CanonicalQueryString {
    private static final int INDEX_DEFAULT = 0;

    private static final int INIT_BUFFER_SIZE = 512;

    private static final int INDEX_COMPLEMENT = 1;

    private static final String SYMBOL_EQUAL = "=";

    private static final String AMPERSAND = "&";

    private static final String DEFAULT_CHARSET = "UTF-8";

    private static final String TAG = "canonicalQueryString";

    /**
     * param Key-value pair of the key in the map is arranged in lexicographic order.
     */
    private SortedMap<String, String> mParams = new TreeMap<String, String>();

    /**
     * Constructor class.
     *
     * @param parameters The URL parameters in the form key0=value0&key1=value1&...&keyN=valueN.
     * @throws IllegalArgumentException Illegal parameters.
     */
    CanonicalQueryString(@NonNull String parameters) throws IllegalArgumentException {
        // String.split drops trailing empty pieces, so "a=1&" yields a single pair.
        String[] keyValues = parameters.split(AMPERSAND);

        for (String keyValue : keyValues) {
            // Only the first '=' splits, so "k=a=b" stores the value "a=b". A piece without '=' is
            // skipped, and an empty value is kept.
            int e = keyValue.indexOf(SYMBOL_EQUAL);
            if (e >= 0) {
                String key = keyValue.substring(INDEX_DEFAULT, e);
                String value = keyValue.substring(e + INDEX_COMPLEMENT);
                // Keys and values stay URL-encoded as given. A repeated key keeps its last value.
                mParams.put(key, value);
            }
        }
    }

    @Override
    public String toString() {
        // TreeMap iterates in String.compareTo order, so "b=2&a=1&c" prints as "a=1&b=2".
        StringBuilder stringBuilder = new StringBuilder(INIT_BUFFER_SIZE);
        Set<String> keys = mParams.keySet();

        for (String key : keys) {
            if (stringBuilder.length() > INDEX_DEFAULT) {
                stringBuilder.append(AMPERSAND);
            }
            stringBuilder.append(key);
            stringBuilder.append(SYMBOL_EQUAL);
            stringBuilder.append(mParams.get(key));
        }
        return stringBuilder.toString();
    }

    /**
     * Get the URI decoded value of the parameter with the given key.
     * The key is URI encoded before the lookup.
     *
     * @param key parameter key.
     * @return URI decoded value of the parameter, or an empty string if it is missing.
     */
    String getParameter(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // Stored keys are still encoded, so the lookup key is encoded the same way before
            // matching.
            key = URLEncoder.encode(key, DEFAULT_CHARSET);
            String value = mParams.get(key);
            // A key that is present with an empty value also yields "". URLDecoder turns '+' into
            // a space.
            if (!TextUtils.isEmpty(value)) {
                return URLDecoder.decode(value, DEFAULT_CHARSET);
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            LogUtil.e(TAG, "url params encode failed");
        }
        return "";
    }
}
