/*
 * Converts one character to its pinyin readings. The character's uppercase hex code is looked up
 * in the shared PinyinDictionary table, and the stored comma-separated target is split. Each
 * reading is then reshaped by the OutputFormat's tone, case and char types.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.call.pinyin.format.OutputFormat;

import java.util.Locale;

public class PinyinHelper {
    private static final String TAG = PinyinHelper.class.getSimpleName();
    private static final String[] EMPTY_STRINGS = new String[0];

    private PinyinHelper() {
    }

    public static String[] getPinyinStrings(char character, OutputFormat outputFormat) {
        PinyinDictionary pinyinDictionary = PinyinDictionary.getInstance();
        // E.g. code 0x4e2d gives the key "4E2D"; there is no zero padding, so codes below 0x1000
        // give shorter keys.
        String curRoute = Integer.toHexString(character).toUpperCase(Locale.ENGLISH);
        RouteTableLoader routeTableLoader = pinyinDictionary.data.table.get(curRoute);
        String pinyinResult = null;
        if (routeTableLoader != null) {
            pinyinResult = routeTableLoader.target;
        }

        String[] results;
        // A missing route or an empty target gives an empty array; otherwise "a1,b2" splits into
        // two readings.
        if (TextUtils.isEmpty(pinyinResult)) {
            results = EMPTY_STRINGS;
        } else {
            results = pinyinResult.split(",");
        }

        if (results != null && results.length != 0) {
            for (int i = 0; i < results.length; i++) {
                String pinyin = results[i];
                if (!TextUtils.isEmpty(pinyin)) {
                    // Tone type 0 strips digits 1 to 5, case type 1 uppercases, and char type 0 or
                    // 1 writes u: as v or ü, e.g. "lu:4" becomes "lv"; other char types only log.
                    if (outputFormat.getToneType() == 0) {
                        pinyin = pinyin.replaceAll("[1-5]", "");
                    }

                    if (outputFormat.getCaseType() == 1) {
                        pinyin = pinyin.toUpperCase(Locale.ENGLISH);
                    }

                    if (outputFormat.getCharType() == 0) {
                        pinyin = pinyin.replaceAll("u:", "v");
                    } else if (outputFormat.getCharType() == 1) {
                        pinyin = pinyin.replaceAll("u:", "ü");
                    } else {
                        AppLogger.debugLog(TAG,
                                "invalid input format and use default set");
                    }
                }

                results[i] = pinyin;
            }

            return results;
        } else {
            return EMPTY_STRINGS;
        }
    }
}
