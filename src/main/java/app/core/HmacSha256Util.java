package app.core;

import android.text.TextUtils;

import com.huawei.hilink.common.security.utils.HmacUtil;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public final class HmacSha256Util {
    /**
     * Empty input, an encoding failure and a signing failure all return an empty string, so callers cannot tell them
     * apart. The key is used as UTF-8 bytes.
     */
    public static String hmacSha256(String content, String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            return HmacUtil.digest2HexStr(content, key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogFacade.logWarn("HwIDHMACSHA256", "UnsupportedEncodingException");
            return "";
        } catch (GeneralSecurityException e) {
            LogFacade.logWarn("HwIDHMACSHA256", "GeneralSecurityException");
            return "";
        }
    }
}
