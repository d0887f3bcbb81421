/*
 * Writes info-level log lines under one tag and skips null or empty text. logMasked passes the
 * text through maskString first, while logPlain and logRaw both log the text unchanged. maskString
 * stars alternate characters that match MASK_PATTERN.
 */
package app.core;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public final class LogMasker {
    private static final String TAG = "LogMasker";

    /**
     * Applied to one character at a time, it matches a digit, an ASCII letter, a literal '|' or a
     * character in the 一 to 龥 CJK range.
     */
    private static final Pattern MASK_PATTERN = Pattern.compile("[0-9]*[a-z|A-Z]*[一-龥]*");

    public static void logMasked(String logText) {
        if (!TextUtils.isEmpty(logText)) {
            Log.i(TAG, buildLogText(logText, true));
        }
    }

    public static void logPlain(String logText) {
        if (!TextUtils.isEmpty(logText)) {
            Log.i(TAG, buildLogText(logText, false));
        }
    }

    public static void logRaw(String logText) {
        if (!TextUtils.isEmpty(logText)) {
            Log.i(TAG, buildLogText(logText, false));
        }
    }

    private static String buildLogText(String baseLog, boolean markShow) {
        // 512 is only the starting capacity; longer text still fits because the builder grows.
        StringBuilder stringBuilder = new StringBuilder(512);
        if (!TextUtils.isEmpty(baseLog)) {
            if (markShow) {
                stringBuilder.append(maskString(baseLog));
            } else {
                stringBuilder.append(baseLog);
            }
        }
        return stringBuilder.toString();
    }

    // Replaces every second matching character with '*'.
    private static String maskString(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        int length = source.length();
        // Any single-character input becomes "*", even one the pattern would not match.
        if (1 == length) {
            return "*";
        }
        StringBuilder maskLog = new StringBuilder(length);
        // The counter starts at 1 and advances only on matching characters, so "ab-cd" becomes
        // "a*-c*": b and d are the 2nd and 4th matches, and '-' is kept and not counted.
        int frequence = 1;
        for (int i = 0; i < length; i++) {
            char sourceChar = source.charAt(i);
            if (MASK_PATTERN.matcher(String.valueOf(sourceChar)).matches()) {
                if (frequence % 2 == 0) {
                    sourceChar = '*';
                }
                frequence++;
            }
            maskLog.append(sourceChar);
        }
        return maskLog.toString();
    }
}
