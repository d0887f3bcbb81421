/*
 * Static parameter validators. The pattern checks compile their regular expression on every call
 * and match it against the whole string, while the other checks test only null, emptiness, sign or
 * size. Many log an error when a value fails. Methods with a required flag return true for a
 * missing value when the flag is false. A static block takes the standard UTF-8 charset on newer
 * systems, looks it up by name on older ones, and falls back to the platform default.
 */
package app.core;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.usp.UspLog;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public final class RegexUtils {
    private static final String TAG = "RegexUtils";
    private static final HashMap<String, Pattern> patternCache = new HashMap<>(8);
    private static Charset utf8Charset;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            utf8Charset = StandardCharsets.UTF_8;
        } else {
            try {
                utf8Charset = Charset.forName("utf-8");
            } catch (UnsupportedCharsetException charsetException) {
                utf8Charset = Charset.defaultCharset();
            }
        }
    }

    /**
     * Accepts exactly 64 digits or lowercase letters; a 64-character lowercase hex string passes,
     * while one uppercase letter or a length of 63 fails.
     */
    public static boolean validateAccountId(String accountId, boolean required) {
        boolean valid = true;
        if (accountId == null || accountId.isEmpty()) {
            if (!required) {
                return true;
            }
            valid = false;
        } else {
            valid = Pattern.compile("^[0-9a-z]{64}$").matcher(accountId).matches();
        }
        if (!valid) {
            UspLog.e(TAG, "Param (accountId) validate fail.");
        }
        return valid;
    }

    /**
     * Uses the same alphabet as account ids but allows any length from 42 to 64; null and empty
     * values fail and are logged.
     */
    public static boolean validateDeviceId(String deviceId) {
        boolean valid = false;
        if (deviceId != null) {
            if (deviceId.isEmpty()) {
                valid = false;
            } else {
                valid = Pattern.compile("^[0-9a-z]{42,64}$").matcher(deviceId).matches();
            }
        } else {
            valid = false;
        }
        if (!valid) {
            UspLog.e(TAG, "Param (deviceId) validate fail.");
        }
        return valid;
    }

    /**
     * Only checks that the id is non-empty, with no pattern.
     */
    public static boolean validateDeviceIdPresent(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            UspLog.e(TAG, "Param (deviceId) validate fail.");
            return false;
        }
        return true;
    }

    /**
     * Allows an optional leading plus sign or digit, followed by one or more digits; "+8613" and
     * "5" pass, but "12-34" fails, and so does a lone "+" because a digit must follow it.
     */
    public static boolean validatePhoneNumber(String phoneNumber) {
        boolean valid = false;
        if (phoneNumber != null) {
            if (phoneNumber.length() != 0) {
                if (!phoneNumber.isEmpty()) {
                    valid = Pattern.compile("^(\\+|[0-9])?[0-9]+$").matcher(phoneNumber).matches();
                }
            }
        }
        if (!valid) {
            UspLog.e(TAG, "isPhoneNumberValid Param (phoneNumber) validate fail.");
        }
        return valid;
    }

    /**
     * Requires exactly six digits, so "123456" passes while "12345" and "12a456" fail.
     */
    public static boolean validateSmsCode(String smsCode, boolean required) {
        boolean valid = true;
        if (smsCode == null || smsCode.isEmpty()) {
            if (!required) {
                return true;
            }
            valid = false;
        }
        else {
            valid = Pattern.compile("^[0-9]{6}$").matcher(smsCode).matches();
        }
        if (!valid) {
            UspLog.e(TAG, "Param (smsCode) validate fail.");
        }
        return valid;
    }

    /**
     * matches() tests the whole string, so only 1 to 30 digits pass and 31 digits fail.
     */
    public static boolean validateUserId(String userId) {
        boolean valid = false;
        if (userId != null) {
            if (userId.isEmpty()) {
                valid = false;
            } else {
                valid = Pattern.compile("^[0-9]{1,30}").matcher(userId).matches();
            }
        } else {
            valid = false;
        }
        if (!valid) {
            UspLog.e(TAG, "Param (userId) validate fail.");
        }
        return valid;
    }

    /**
     * A null port passes only when it is not required; otherwise only 1 to 32767 pass, so 0,
     * negatives and 32768 fail, and nothing is logged.
     */
    public static boolean validatePort(Integer port, boolean required) {
        if (port == null) {
            return required ^ true;
        }
        return port.intValue() > 0 && port.intValue() <= 32767;
    }

    /**
     * Allows 2 to 32 letters, digits, spaces or hyphens.
     */
    public static boolean validateDeviceModel(String model) {
        boolean valid = false;
        if (model != null) {
            if (model.isEmpty()) {
                valid = false;
            } else {
                valid = Pattern.compile("^[0-9a-zA-Z -]{2,32}$").matcher(model).matches();
            }
        } else {
            valid = false;
        }
        if (!valid) {
            UspLog.e(TAG, "Param (deviceModel) validate fail.");
        }
        return valid;
    }

    /**
     * The value must start with an opening brace and a double quote and end with a closing brace,
     * with at most 1018 characters between, so at most 1021 in total; the dot does not match line
     * breaks.
     */
    public static boolean validatePolicy(String policy, boolean required) {
        boolean valid = true;
        if (policy == null || policy.isEmpty()) {
            if (!required) {
                return true;
            }
            valid = false;
        }
        else {
            valid = Pattern.compile("^\\{\\\".{0,1018}\\}$").matcher(policy).matches();
        }
        if (!valid) {
            UspLog.e(TAG, "Param (policy) validate fail.");
        }
        return valid;
    }

    public static boolean validateDeviceComId(String deviceComId) {
        if (TextUtils.isEmpty(deviceComId)) {
            UspLog.e(TAG, "Param (deviceComId) validate fail.");
            return false;
        }
        return true;
    }

    /**
     * The int is turned into text, which must be exactly "0", "1" or "2", so 3 or -1 fails.
     */
    public static boolean validateOperationType(int operationType) {
        String op = String.valueOf(operationType);
        boolean isValid = false;
        if (op != null) {
            if (op.isEmpty()) {
                isValid = false;
            } else {
                isValid = Pattern.compile("0|1|2").matcher(op).matches();
            }
        } else {
            isValid = false;
        }
        if (!isValid) {
            UspLog.e(TAG, "Param (operationType) validate fail.");
        }
        return isValid;
    }

    /**
     * Passes for null, empty, or up to ten elements; only eleven or more fail.
     */
    public static boolean validateListMaxTen(List<String> list) {
        return list == null || list.isEmpty() || list.size() <= 10;
    }

    /**
     * Unlike the check above, null and empty fail here, and the size must be from 1 to maxSize.
     */
    public static boolean validateListSize(List<String> list, int maxSize) {
        return list != null && !list.isEmpty() && list.size() <= maxSize;
    }

    public static boolean hasText(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean validateVersion(String version) {
        boolean valid = false;
        if (version != null) {
            if (version.isEmpty()) {
                valid = false;
            } else {
                valid = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){0,3}$").matcher(version).matches();
            }
        } else {
            valid = false;
        }
        if (!valid) {
            UspLog.e(TAG, "Param (version) validate fail.");
        }
        return valid;
    }

    public static boolean isNonEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Zero passes, while null or a negative value fails and is logged.
     */
    public static boolean validateProfilePictureVersion(Integer version) {
        if (version == null || version.intValue() < 0) {
            UspLog.e(TAG, "Param (profilePictureVer) validate fail.");
            return false;
        }
        return true;
    }

    public static boolean validateContactId(Long contactId) {
        if (contactId == null || contactId.longValue() < 0L) {
            UspLog.e(TAG, "Param (contactId) validate fail.");
            return false;
        }
        return true;
    }

    /**
     * Null or empty always fails, and a null limit removes the size cap, so any non-empty list
     * passes.
     */
    public static <T> boolean validateListWithLimit(List<T> list, Integer maxLimit) {
        if (list == null || list.isEmpty()) {
            UspLog.e(TAG, "Param (list) validate fail: list is null or empty.");
            return false;
        }
        if (maxLimit != null && list.size() > maxLimit.intValue()) {
            UspLog.e(TAG, "Param (list) validate fail:the number of list elements exceeds the maximum.");
            return false;
        }
        return true;
    }

    /**
     * Requires one or more digits and nothing else; null and empty fail without logging.
     */
    public static boolean validateNumeric(String numericValue) {
        if (numericValue == null || numericValue.isEmpty()) {
            return false;
        }
        return Pattern.compile("^\\d+$").matcher(numericValue).matches();
    }

    public static boolean alwaysValid() {
        return true;
    }

    public static boolean isNonNegative(int number) {
        return number >= 0;
    }
}
