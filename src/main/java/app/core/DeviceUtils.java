/*
 * Static helpers that read device and app state from a Context or Activity: locale strings,
 * installed packages, the version code, a system property read by reflection, and window flags. It
 * also parses URL query strings into a Bundle and builds request ids from the clock plus random
 * digits. It holds static values in class fields: six EventCallback slots, a stored string and a
 * session id. Of these, only the share callback and the stored string can be set here, through
 * synchronized setters. The getters read the fields without taking that lock.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public final class DeviceUtils {

    private static EventCallback quaternaryConfig;
    private static EventCallback secondaryConfig;
    private static EventCallback quinaryConfig;
    private static EventCallback tertiaryConfig;
    private static EventCallback primaryConfig;
    private static EventCallback shareConfig;
    private static String uniqueId;
    private static String storedValue = "";

    public static String getCountryCode(Context context) {
        // The country is lowercased with the default locale, so "CN" becomes "cn". A locale with
        // no country gives "".
        return context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.getDefault());
    }

    public static void enableDisplayCutout(Activity activity) {
        // Runs only on devices that DeviceTypeChecker reports as matching. It writes 1 into the
        // layoutInDisplayCutoutMode field of the window attributes by reflection. Any failure,
        // such as a missing field, is swallowed, so the call then does nothing.
        if (DeviceTypeChecker.isHuaweiDevice()) {
            try {
                Field field = activity.getWindow().getAttributes().getClass().getDeclaredField("layoutInDisplayCutoutMode");
                field.set(activity.getWindow().getAttributes(), 1);
            } catch (Exception e) {
                // ignore reflection failures
            }
        }
    }

    public static boolean isCutoutDevice() {
        // True if any one of the three device checks passes.
        return DeviceTypeChecker.isTabletDevice() || DeviceTypeChecker.isFoldableDevice() || DeviceTypeChecker.isNotchDevice();
    }

    public static String getLocaleTag(Context context) {
        // Builds "language-COUNTRY". Language "en" and country "us" give "en-US", because the
        // country is lowercased and then uppercased. A locale with no country gives "en-".
        return new StringBuilder()
                .append(context.getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.getDefault()))
                .append("-")
                .append(context.getResources().getConfiguration().locale.getCountry()
                        .toLowerCase(Locale.getDefault()).toUpperCase(Locale.getDefault()))
                .toString();
    }

    public static byte[] toUtf8Bytes(String content) {
        // Null and empty input both return a zero-length array, never null.
        if (TextUtils.isEmpty(content)) {
            return new byte[0];
        }
        // A package lookup that throws NameNotFoundException means the package is absent, so the
        // method returns false. Other exceptions propagate to the caller.
        try {
            return content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // never happen
            return new byte[0];
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return false;
    }

    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int versionCode = 0;
        try {
            // Stays 0 if this app's own package cannot be looked up.
            versionCode = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }
        return versionCode;
    }

    public static boolean isClassPresent(String className) {
        try {
            // Class.forName also initializes the class. Errors other than ClassNotFoundException,
            // such as a failing static initializer, propagate to the caller.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    public static Bundle parseUrlParams(String url) {
        Bundle params = null;
        // Returns null for an empty url, or when neither '?' nor '#' appears after position 0.
        // Otherwise it returns a Bundle, which may be empty.
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf('?');
            if (index < 0) {
                // '#' is used only when the url has no '?' at all.
                index = url.indexOf('#');
            }
            if (index > 0) {
                String query = url.substring(index + 1);
                params = new Bundle();
                if (query != null) {
                    String[] paramArray = query.split("&");
                    for (String param : paramArray) {
                        String[] values = param.split("=");
                        // Only pairs with exactly one '=' and a non-empty key and value are kept.
                        // For "p?a=1&b=&c=2=3" only a=1 is stored. A key that repeats overwrites
                        // its earlier value.
                        if (values.length == 2) {
                            String key = values[0];
                            String value = values[1];
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                // Decoding happens after the split, so an encoded %26 or %3D
                                // inside a value does not break up the pairs.
                                key = decodeUrlComponent(key);
                                value = decodeUrlComponent(value);
                                params.putString(key, value);
                            }
                        }
                    }
                }
            }
        }
        return params;
    }

    /**
     * Falls back to the undecoded text if the charset is rejected or an escape is malformed.
     */
    private static String decodeUrlComponent(String param) {
        try {
            return URLDecoder.decode(param, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ignore) {
            // ignore
        }
        return param;
    }

    public static EventCallback getShareConfig() {
        return shareConfig;
    }

    public static EventCallback getSecondaryConfig() {
        return secondaryConfig;
    }

    public static EventCallback getQuinaryConfig() {
        return quinaryConfig;
    }

    public static EventCallback getQuaternaryConfig() {
        return quaternaryConfig;
    }

    public static EventCallback getTertiaryConfig() {
        return tertiaryConfig;
    }

    public static EventCallback getPrimaryConfig() {
        return primaryConfig;
    }

    /**
     * Locks on DeviceUtils.class. getShareConfig reads the field without that lock.
     */
    public static synchronized void setShareConfig(EventCallback shareConfig) {
        DeviceUtils.shareConfig = shareConfig;
    }

    public static String getStoredValue() {
        return storedValue;
    }

    public static synchronized void setStoredValue(String cacheStr) {
        storedValue = cacheStr;
    }

    public static boolean hasAuthorizationCode(Bundle params) {
        // A null Bundle, a missing "authorization_code" or an empty one all give false.
        if (params == null) return false;
        String authorizationCode = params.getString("authorization_code", null);
        return !TextUtils.isEmpty(authorizationCode);
    }

    public static String getMarketingName() {
        String marketingName = "";
        try {
            String name = "ro.config.marketing_name";
            // Calls android.os.SystemProperties.get(String) reflectively. A thrown exception,
            // including a failed String cast, or a null result leaves the value as "".
            Object result = ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get",
                new Class[] {String.class}, new Object[] {name});
            if (result != null) {
                marketingName = (String) result;
            }
        } catch (Exception e) {
            // ignore
        }
        return marketingName;
    }

    public static String getSessionId() {
        return uniqueId;
    }

    public static void setSecureFlag(Activity activity) {
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static String generateRequestId() {
        long timeStamp = System.currentTimeMillis();
        // The result is the decimal millisecond timestamp followed by 19 random digits, so its
        // length is the timestamp's digit count plus 19.
        return String.valueOf(timeStamp) + generateRandomDigits();
    }

    public static String generateRandomDigits() {
        Random random;
        try {
            // Asks for the SHA1PRNG algorithm and falls back to the default SecureRandom if that
            // provider is unavailable.
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            // never happen
            random = new SecureRandom();
        }
        StringBuilder builder = new StringBuilder();
        int length = 19;
        for (int i = 0; i < length; i++) {
            // Each digit is 0 to 9 and is appended as text, so leading zeros are kept and the
            // string is always 19 characters long.
            int value = random.nextInt(10);
            builder.append(value);
        }
        return builder.toString();
    }
}
