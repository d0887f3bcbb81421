/*
 * Converts a local phone number to E.164 form without separators, using the country code from
 * LocaleManager. Numbers that are empty, already start with a plus sign or fail RegexUtils
 * validation come back unchanged.
 */
package app.core;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.usp.UspLog;

/**
* 手机号格式化
*
*/
public final class PhoneNumberFormatter {
    public static String formatPhoneNumber(String number) {
        boolean isShouldFormatNumber = false;
        if (!TextUtils.isEmpty(number) && !number.startsWith("+") && RegexUtils.validatePhoneNumber(number)) {
            UspLog.d("PhoneNumberUtils", "isShouldFormatNumber true");
            isShouldFormatNumber = true;
        }

        if (isShouldFormatNumber) {
            String countryIso = LocaleManager.getInstance().getCountryCode();
            // The country code is upper-cased; a null code is passed on as null.
            if (countryIso != null) {
                countryIso = countryIso.toUpperCase();
            }

            String tmpPhone = PhoneNumberUtils.formatNumberToE164(number, countryIso);
            tmpPhone = PhoneNumberUtils.stripSeparators(tmpPhone);
            // When no E.164 form is produced, tmpPhone is null and the original number is returned
            // instead.
            if (tmpPhone != null) {
                return tmpPhone;
            }
        }

        return number;
    }
}
