package app.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public final class HmacSha256Util {
    /**
     * Empty input and an encoding failure both return an empty string, so callers cannot tell them
     * apart. The key is used as UTF-8 bytes.
     */
    public static String hmacSha256(String content, String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            return HmacEncoder.encode(content, key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogFacade.logWarn("HwIDHMACSHA256", "UnsupportedEncodingException");
            return "";
        }
    }
}
