package app.core;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The country the SDK formats phone numbers for: the one found from the account's own number
 * when known, else the country of the default locale.
 */
public final class LocaleManager {
    /**
     * Prefixes that start an international number, longest first after the plus sign.
     */
    public static final List<String> internationalPrefixes =
        Collections.unmodifiableList(Arrays.asList("+", "0011", "011", "00"));

    private static final LocaleManager INSTANCE = new LocaleManager();

    /**
     * ISO country code (two letters) taken from the account's number; empty until known.
     */
    public volatile String countryIso = "";

    private LocaleManager() {
    }

    public static LocaleManager getInstance() {
        return INSTANCE;
    }

    public String getCountryCode() {
        if (!TextUtils.isEmpty(countryIso)) {
            return countryIso;
        }
        return Locale.getDefault().getCountry();
    }
}
