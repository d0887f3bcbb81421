/*
 * Small helpers for text and byte data that share no state. findValueBySuffix scans reader lines
 * of whitespace-separated columns for a match on the third column. bytesToHex renders bytes as
 * uppercase hex, and reverseBytes returns a copy with the byte order reversed.
 */
package app.core;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Locale;

public class ProcessInfoUtils {
    private static final String TAG = ProcessInfoUtils.class.getSimpleName();

    private ProcessInfoUtils() {
    }

    /**
     * findValueBySuffix
     *
     * @param reader    BufferedReader
     * @param keyString key
     * @return String
     */
    public static String findValueBySuffix(BufferedReader reader, String keyString) {
        if (TextUtils.isEmpty(keyString)) {
            return "";
        }
        String result = "";
        // Reads until end of stream or an IOException; each line passes through
        // CommonUtil.maskTail before it is logged.
        while (true) {
            try {
                String temp = reader.readLine();
                if (temp == null) {
                    break;
                }
                AppLogger.infoFormatted(TAG,"line: %{public}s",CommonUtil.maskTail(temp));

                if (TextUtils.isEmpty(temp)) {
                    AppLogger.warnLog(TAG, "processInformation is null");
                    result = "";
                } else {
                    // For example, the line "a b com.x.app d e f g 42" with key "app" has 8
                    // columns and column 2 ends with "app", so "42" is returned at once. Lines
                    // with fewer than 8 columns are skipped.
                    String[] array = temp.trim().split("\\s+");
                    if (array.length < 8) {
                        AppLogger.warnLog(TAG, "item < 8");
                        result = "";
                    } else if (array[2].endsWith(keyString)) {
                        result = array[7];
                    } else {
                        result = "";
                    }
                }
                // The first matching line wins. Because result is reset on every non-matching
                // line, leaving the loop always returns "".
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            } catch (IOException e) {
                AppLogger.errorLog(TAG, "read data error");
                break;
            }
        }
        AppLogger.infoLog(TAG, "read over");
        return result;
    }

    /**
     * bytes to hex string
     *
     * @param src byte[]
     * @return String
     */
    public static String bytesToHex(byte[] src) {
        StringBuffer stringBuffer = new StringBuffer();
        if (src == null || src.length <= 0) {
            return "";
        }
        for (byte aSrc : src) {
            // Masking to 0 to 255 avoids sign extension, so 0xFF prints as "FF", not "FFFFFFFF".
            // Single digits get a leading 0, so {0x0A, 0xFF} gives "0AFF".
            int value = aSrc & 0xFF;
            String hex = Integer.toHexString(value);
            if (hex.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hex.toUpperCase(Locale.ENGLISH));
        }
        return stringBuffer.toString();
    }

    /**
     * bit swap
     *
     * @param bytes byte[]
     * @return byte[]
     */
    public static byte[] reverseBytes(byte[] bytes) {
        byte[] temp;
        // Null and empty input both yield a new empty array. Otherwise {1, 2, 3} becomes {3, 2,
        // 1}, and the input array is not modified.
        if (bytes == null || bytes.length <= 0) {
            temp = new byte[0];
        } else {
            temp = new byte[bytes.length];
            for (int index = 0; index < temp.length; index++) {
                temp[index] = bytes[temp.length - index - 1];
            }
        }
        return temp;
    }
}
