/*
 * Parses a query-style string into key and value pairs sorted by key, and rebuilds the string from
 * them. Values are kept in their raw, undecoded form. getParam URL-encodes the requested key
 * before lookup and decodes the value it finds, while toString writes the pairs back unchanged in
 * key order.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * url params
 */
public class UrlParams {

    private static final String TAG = UrlParams.class.getSimpleName();
    /**
     * params
     */
    private SortedMap<String, String> params = new TreeMap<String, String>();

    UrlParams(@NonNull final String url) throws IllegalArgumentException {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each part splits at its first equals sign, so "a=b=c" gives key a and value b=c. Parts
        // with no value, such as "a=", and parts with no "=" are dropped, and a repeated key keeps
        // its last value.
        String[] paramList = url.split("&");
        for (String param : paramList) {
            final int equalsSign = param.indexOf("=");
            if (equalsSign < 0) {
                continue;
            }
            if (param.length() > (equalsSign + 1)) {
                params.put(param.substring(0, equalsSign), param.substring(equalsSign + 1));
            }
        }
    }

    /**
     * params to string
     * @return string of "key1=value1&key2=value2..."
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(512);
        // Because of the TreeMap order, "b=2&a=1" comes back as "a=1&b=2".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * get param by key name
     * @param key key name
     * @return requested param value
     */
    final String getParam(final String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        try {
            // Keys are looked up in encoded form, so "first name" becomes "first+name".
            String encodedKey = URLEncoder.encode(key, "UTF-8");
            String encodedValue = params.get(encodedKey);
            return TextUtils.isEmpty(encodedValue) ? "" :
                    URLDecoder.decode(encodedValue, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed percent sequence makes decode throw IllegalArgumentException, which is
            // logged here and yields an empty string.
            AppLogger.errorLog(TAG, "url params encode failed");
        }
        return "";
    }
}
