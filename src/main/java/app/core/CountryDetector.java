/*
 * Works out a country code for the device and can persist it with the source it came from. detect
 * first asks the system service named "country_detector", through reflection, for a country info
 * object and reads its ISO code and source. It falls back to the operator numeric system property
 * when the service or the info is missing, or when the source is FROM_LOCALE or higher. The
 * property's first three digits are mapped to a country by the platform MccTable class, and the
 * static MCC_COUNTRY_MAP table is used only when the reflective MccTable call fails. Whenever no
 * code is found, the result is "cn", so detect never hands back a null code. save writes both
 * fields of a detected instance to UspCfg.
 */
package app.core;

import android.content.Context;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryDetector {
    /**
     * Log tag shared by every UspLog.e call in this class.
     */
    private static final String TAG = "HwLoginCountry";
    // 默认国家码
    private static final String DEFAULT_COUNTRY_CODE = "cn";
    /**
     * Fallback table from three-digit mobile country code to country code, consulted only when the
     * reflective MccTable lookup fails. It is filled once in the static block and never changed
     * afterwards; 240 is only the HashMap's initial capacity.
     */
    private static final Map<Integer, String> MCC_COUNTRY_MAP = new HashMap<>(240);
    /**
     * Source threshold: a reported source at or above this value makes detect discard the reported
     * code and use the operator property instead. It is also the source held by every new
     * instance.
     */
    private static final int FROM_LOCALE = 2;

    /**
     * Starts as "cn" and is overwritten by detect; it is public and mutable, and save reads it.
     */
    public String countryCode = DEFAULT_COUNTRY_CODE;
    /**
     * Holds the source read from the country info, or FROM_LOCALE when none was read; save
     * persists it next to the code.
     */
    private int source = FROM_LOCALE;

    static {
        MCC_COUNTRY_MAP.put(202, "gr");
        MCC_COUNTRY_MAP.put(204, "nl");
        MCC_COUNTRY_MAP.put(206, "be");
        MCC_COUNTRY_MAP.put(208, "fr");
        MCC_COUNTRY_MAP.put(212, "mc");
        MCC_COUNTRY_MAP.put(213, "ad");
        MCC_COUNTRY_MAP.put(214, "es");
        MCC_COUNTRY_MAP.put(216, "hu");
        MCC_COUNTRY_MAP.put(218, "ba");
        MCC_COUNTRY_MAP.put(219, "hr");
        MCC_COUNTRY_MAP.put(220, "rs");
        MCC_COUNTRY_MAP.put(222, "it");
        MCC_COUNTRY_MAP.put(225, "va");
        MCC_COUNTRY_MAP.put(226, "ro");
        MCC_COUNTRY_MAP.put(228, "ch");
        MCC_COUNTRY_MAP.put(230, "cz");
        MCC_COUNTRY_MAP.put(231, "sk");
        MCC_COUNTRY_MAP.put(232, "at");
        MCC_COUNTRY_MAP.put(234, "gb");
        MCC_COUNTRY_MAP.put(235, "gb");
        MCC_COUNTRY_MAP.put(238, "dk");
        MCC_COUNTRY_MAP.put(240, "se");
        MCC_COUNTRY_MAP.put(242, "no");
        MCC_COUNTRY_MAP.put(244, "fi");
        MCC_COUNTRY_MAP.put(246, "lt");
        MCC_COUNTRY_MAP.put(247, "lv");
        MCC_COUNTRY_MAP.put(248, "ee");
        MCC_COUNTRY_MAP.put(250, "ru");
        MCC_COUNTRY_MAP.put(255, "ua");
        MCC_COUNTRY_MAP.put(257, "by");
        MCC_COUNTRY_MAP.put(259, "md");
        MCC_COUNTRY_MAP.put(260, "pl");
        MCC_COUNTRY_MAP.put(262, "de");
        MCC_COUNTRY_MAP.put(266, "gi");
        MCC_COUNTRY_MAP.put(268, "pt");
        MCC_COUNTRY_MAP.put(270, "lu");
        MCC_COUNTRY_MAP.put(272, "ie");
        MCC_COUNTRY_MAP.put(274, "is");
        MCC_COUNTRY_MAP.put(276, "al");
        MCC_COUNTRY_MAP.put(278, "mt");
        MCC_COUNTRY_MAP.put(280, "cy");
        MCC_COUNTRY_MAP.put(282, "ge");
        MCC_COUNTRY_MAP.put(283, "am");
        MCC_COUNTRY_MAP.put(284, "bg");
        MCC_COUNTRY_MAP.put(286, "tr");
        MCC_COUNTRY_MAP.put(288, "fo");
        MCC_COUNTRY_MAP.put(289, "ge");
        MCC_COUNTRY_MAP.put(290, "gl");
        MCC_COUNTRY_MAP.put(292, "sm");
        MCC_COUNTRY_MAP.put(293, "si");
        MCC_COUNTRY_MAP.put(294, "mk");
        MCC_COUNTRY_MAP.put(295, "li");
        MCC_COUNTRY_MAP.put(297, "me");
        MCC_COUNTRY_MAP.put(302, "ca");
        MCC_COUNTRY_MAP.put(308, "pm");
        // Several keys share one value: 310 to 316 all yield "us", and 234/235, 404 to 406,
        // 440/441 and 460/461 likewise resolve to one country each.
        MCC_COUNTRY_MAP.put(310, "us");
        MCC_COUNTRY_MAP.put(311, "us");
        MCC_COUNTRY_MAP.put(312, "us");
        MCC_COUNTRY_MAP.put(313, "us");
        MCC_COUNTRY_MAP.put(314, "us");
        MCC_COUNTRY_MAP.put(315, "us");
        MCC_COUNTRY_MAP.put(316, "us");
        MCC_COUNTRY_MAP.put(330, "pr");
        MCC_COUNTRY_MAP.put(332, "vi");
        MCC_COUNTRY_MAP.put(334, "mx");
        MCC_COUNTRY_MAP.put(338, "jm");
        MCC_COUNTRY_MAP.put(340, "gp");
        MCC_COUNTRY_MAP.put(342, "bb");
        MCC_COUNTRY_MAP.put(344, "ag");
        MCC_COUNTRY_MAP.put(346, "ky");
        MCC_COUNTRY_MAP.put(348, "vg");
        MCC_COUNTRY_MAP.put(350, "bm");
        MCC_COUNTRY_MAP.put(352, "gd");
        MCC_COUNTRY_MAP.put(354, "ms");
        MCC_COUNTRY_MAP.put(356, "kn");
        MCC_COUNTRY_MAP.put(358, "lc");
        MCC_COUNTRY_MAP.put(360, "vc");
        MCC_COUNTRY_MAP.put(362, "ai");
        MCC_COUNTRY_MAP.put(363, "aw");
        MCC_COUNTRY_MAP.put(364, "bs");
        MCC_COUNTRY_MAP.put(365, "ai");
        MCC_COUNTRY_MAP.put(366, "dm");
        MCC_COUNTRY_MAP.put(368, "cu");
        MCC_COUNTRY_MAP.put(370, "do");
        MCC_COUNTRY_MAP.put(372, "ht");
        MCC_COUNTRY_MAP.put(374, "tt");
        MCC_COUNTRY_MAP.put(376, "tc");
        MCC_COUNTRY_MAP.put(400, "az");
        MCC_COUNTRY_MAP.put(401, "kz");
        MCC_COUNTRY_MAP.put(402, "bt");
        MCC_COUNTRY_MAP.put(404, "in");
        MCC_COUNTRY_MAP.put(405, "in");
        MCC_COUNTRY_MAP.put(406, "in");
        MCC_COUNTRY_MAP.put(410, "pk");
        MCC_COUNTRY_MAP.put(412, "af");
        MCC_COUNTRY_MAP.put(413, "lk");
        MCC_COUNTRY_MAP.put(414, "mm");
        MCC_COUNTRY_MAP.put(415, "lb");
        MCC_COUNTRY_MAP.put(416, "jo");
        MCC_COUNTRY_MAP.put(417, "sy");
        MCC_COUNTRY_MAP.put(418, "iq");
        MCC_COUNTRY_MAP.put(419, "kw");
        MCC_COUNTRY_MAP.put(420, "sa");
        MCC_COUNTRY_MAP.put(421, "ye");
        MCC_COUNTRY_MAP.put(422, "om");
        MCC_COUNTRY_MAP.put(423, "ps");
        MCC_COUNTRY_MAP.put(424, "ae");
        MCC_COUNTRY_MAP.put(425, "il");
        MCC_COUNTRY_MAP.put(426, "bh");
        MCC_COUNTRY_MAP.put(427, "qa");
        MCC_COUNTRY_MAP.put(428, "mn");
        MCC_COUNTRY_MAP.put(429, "np");
        MCC_COUNTRY_MAP.put(430, "ae");
        MCC_COUNTRY_MAP.put(431, "ae");
        MCC_COUNTRY_MAP.put(432, "ir");
        MCC_COUNTRY_MAP.put(434, "uz");
        MCC_COUNTRY_MAP.put(436, "tj");
        MCC_COUNTRY_MAP.put(437, "kg");
        MCC_COUNTRY_MAP.put(438, "tm");
        MCC_COUNTRY_MAP.put(440, "jp");
        MCC_COUNTRY_MAP.put(441, "jp");
        MCC_COUNTRY_MAP.put(450, "kr");
        MCC_COUNTRY_MAP.put(452, "vn");
        MCC_COUNTRY_MAP.put(454, "hk");
        MCC_COUNTRY_MAP.put(455, "mo");
        MCC_COUNTRY_MAP.put(456, "kh");
        MCC_COUNTRY_MAP.put(457, "la");
        MCC_COUNTRY_MAP.put(460, "cn");
        MCC_COUNTRY_MAP.put(461, "cn");
        MCC_COUNTRY_MAP.put(466, "tw");
        MCC_COUNTRY_MAP.put(467, "kp");
        MCC_COUNTRY_MAP.put(470, "bd");
        MCC_COUNTRY_MAP.put(472, "mv");
        MCC_COUNTRY_MAP.put(502, "my");
        MCC_COUNTRY_MAP.put(505, "au");
        MCC_COUNTRY_MAP.put(510, "id");
        MCC_COUNTRY_MAP.put(514, "tl");
        MCC_COUNTRY_MAP.put(515, "ph");
        MCC_COUNTRY_MAP.put(520, "th");
        MCC_COUNTRY_MAP.put(525, "sg");
        MCC_COUNTRY_MAP.put(528, "bn");
        MCC_COUNTRY_MAP.put(530, "nz");
        MCC_COUNTRY_MAP.put(534, "mp");
        MCC_COUNTRY_MAP.put(535, "gu");
        MCC_COUNTRY_MAP.put(536, "nr");
        MCC_COUNTRY_MAP.put(537, "pg");
        MCC_COUNTRY_MAP.put(539, "to");
        MCC_COUNTRY_MAP.put(540, "sb");
        MCC_COUNTRY_MAP.put(541, "vu");
        MCC_COUNTRY_MAP.put(542, "fj");
        MCC_COUNTRY_MAP.put(543, "wf");
        MCC_COUNTRY_MAP.put(544, "as");
        MCC_COUNTRY_MAP.put(545, "ki");
        MCC_COUNTRY_MAP.put(546, "nc");
        MCC_COUNTRY_MAP.put(547, "pf");
        MCC_COUNTRY_MAP.put(548, "ck");
        MCC_COUNTRY_MAP.put(549, "ws");
        MCC_COUNTRY_MAP.put(550, "fm");
        MCC_COUNTRY_MAP.put(551, "mh");
        MCC_COUNTRY_MAP.put(552, "pw");
        MCC_COUNTRY_MAP.put(553, "tv");
        MCC_COUNTRY_MAP.put(555, "nu");
        MCC_COUNTRY_MAP.put(602, "eg");
        MCC_COUNTRY_MAP.put(603, "dz");
        MCC_COUNTRY_MAP.put(604, "ma");
        MCC_COUNTRY_MAP.put(605, "tn");
        MCC_COUNTRY_MAP.put(606, "ly");
        MCC_COUNTRY_MAP.put(607, "gm");
        MCC_COUNTRY_MAP.put(608, "sn");
        MCC_COUNTRY_MAP.put(609, "mr");
        MCC_COUNTRY_MAP.put(610, "ml");
        MCC_COUNTRY_MAP.put(611, "gn");
        MCC_COUNTRY_MAP.put(612, "ci");
        MCC_COUNTRY_MAP.put(613, "bf");
        MCC_COUNTRY_MAP.put(614, "ne");
        MCC_COUNTRY_MAP.put(615, "tg");
        MCC_COUNTRY_MAP.put(616, "bj");
        MCC_COUNTRY_MAP.put(617, "mu");
        MCC_COUNTRY_MAP.put(618, "lr");
        MCC_COUNTRY_MAP.put(619, "sl");
        MCC_COUNTRY_MAP.put(620, "gh");
        MCC_COUNTRY_MAP.put(621, "ng");
        MCC_COUNTRY_MAP.put(622, "td");
        MCC_COUNTRY_MAP.put(623, "cf");
        MCC_COUNTRY_MAP.put(624, "cm");
        MCC_COUNTRY_MAP.put(625, "cv");
        MCC_COUNTRY_MAP.put(626, "st");
        MCC_COUNTRY_MAP.put(627, "gq");
        MCC_COUNTRY_MAP.put(628, "ga");
        MCC_COUNTRY_MAP.put(629, "cg");
        MCC_COUNTRY_MAP.put(630, "cd");
        MCC_COUNTRY_MAP.put(631, "ao");
        MCC_COUNTRY_MAP.put(632, "gw");
        MCC_COUNTRY_MAP.put(633, "sc");
        MCC_COUNTRY_MAP.put(634, "sd");
        MCC_COUNTRY_MAP.put(635, "rw");
        MCC_COUNTRY_MAP.put(636, "et");
        MCC_COUNTRY_MAP.put(637, "so");
        MCC_COUNTRY_MAP.put(638, "dj");
        MCC_COUNTRY_MAP.put(639, "ke");
        MCC_COUNTRY_MAP.put(640, "tz");
        MCC_COUNTRY_MAP.put(641, "ug");
        MCC_COUNTRY_MAP.put(642, "bi");
        MCC_COUNTRY_MAP.put(643, "mz");
        MCC_COUNTRY_MAP.put(645, "zm");
        MCC_COUNTRY_MAP.put(646, "mg");
        MCC_COUNTRY_MAP.put(647, "re");
        MCC_COUNTRY_MAP.put(648, "zw");
        MCC_COUNTRY_MAP.put(649, "na");
        MCC_COUNTRY_MAP.put(650, "mw");
        MCC_COUNTRY_MAP.put(651, "ls");
        MCC_COUNTRY_MAP.put(652, "bw");
        MCC_COUNTRY_MAP.put(653, "sz");
        MCC_COUNTRY_MAP.put(654, "km");
        MCC_COUNTRY_MAP.put(655, "za");
        MCC_COUNTRY_MAP.put(657, "er");
        MCC_COUNTRY_MAP.put(658, "sh");
        MCC_COUNTRY_MAP.put(659, "ss");
        MCC_COUNTRY_MAP.put(702, "bz");
        MCC_COUNTRY_MAP.put(704, "gt");
        MCC_COUNTRY_MAP.put(706, "sv");
        MCC_COUNTRY_MAP.put(708, "hn");
        MCC_COUNTRY_MAP.put(710, "ni");
        MCC_COUNTRY_MAP.put(712, "cr");
        MCC_COUNTRY_MAP.put(714, "pa");
        MCC_COUNTRY_MAP.put(716, "pe");
        MCC_COUNTRY_MAP.put(722, "ar");
        MCC_COUNTRY_MAP.put(724, "br");
        MCC_COUNTRY_MAP.put(730, "cl");
        MCC_COUNTRY_MAP.put(732, "co");
        MCC_COUNTRY_MAP.put(734, "ve");
        MCC_COUNTRY_MAP.put(736, "bo");
        MCC_COUNTRY_MAP.put(738, "gy");
        MCC_COUNTRY_MAP.put(740, "ec");
        MCC_COUNTRY_MAP.put(742, "gf");
        MCC_COUNTRY_MAP.put(744, "py");
        MCC_COUNTRY_MAP.put(746, "sr");
        MCC_COUNTRY_MAP.put(748, "uy");
        MCC_COUNTRY_MAP.put(750, "fk");
    }

    /**
     * Never returns null: a null context yields a fresh instance holding "cn" and FROM_LOCALE.
     * Each call builds a new instance and repeats the reflection, so nothing is cached between
     * calls.
     */
    public static CountryDetector detect(Context context) {
        if (context == null) {
            return new CountryDetector();
        }
        // A null result means the service is absent, and the property-based path alone decides the
        // code.
        Object countryDetector = context.getSystemService("country_detector");
        CountryDetector loginCountry = new CountryDetector();
        if (countryDetector == null) {
            loginCountry.countryCode = detectFromSystemProperties();
        } else {
            Object countryInfo = null;
            // getDeclaredMethod finds only methods declared on the service's runtime class itself,
            // not inherited ones. Any reflective failure is just logged and leaves countryInfo
            // null.
            try {
                Method detectCountry = countryDetector.getClass()
                        .getDeclaredMethod("detectCountry");
                countryInfo = detectCountry.invoke(countryDetector);
            } catch (NoSuchMethodException e) {
                UspLog.e(TAG, "NoSuchMethodException from detectCountry");
            } catch (IllegalAccessException e) {
                UspLog.e(TAG, "IllegalAccessException from detectCountry");
            } catch (InvocationTargetException e) {
                UspLog.e(TAG, "InvocationTargetException from detectCountry");
            }
            // No country info: the code comes from the operator property and the source stays
            // FROM_LOCALE.
            if (countryInfo == null) {
                loginCountry.countryCode = detectFromSystemProperties();
                return loginCountry;
            }
            // Both getters are resolved and invoked before anything is assigned. So on any
            // exception in this block the instance keeps "cn" and FROM_LOCALE, and the property
            // path is not tried.
            try {
                Method getCountryIso = countryInfo.getClass()
                        .getDeclaredMethod("getCountryIso");
                Method getSource = countryInfo.getClass().getDeclaredMethod("getSource");
                Object countryIso = getCountryIso.invoke(countryInfo);
                Object source = getSource.invoke(countryInfo);
                // A null ISO code or source returns the defaults directly, without the property
                // fallback.
                if (countryIso == null || source == null) {
                    return loginCountry;
                }
                // Lowercasing with Locale.ENGLISH makes the result independent of the device's
                // default locale, e.g. "GB" becomes "gb".
                loginCountry.countryCode = ((String)countryIso).toLowerCase(Locale.ENGLISH);
                // A reported "156" is stored as the default code. The source recorded below still
                // comes from the info object.
                if ("156".equals(loginCountry.countryCode)) {
                    loginCountry.countryCode = DEFAULT_COUNTRY_CODE;
                }
                // The source is stored even when the next check replaces the code, so save can
                // persist a high source next to a property-derived code.
                loginCountry.source = (Integer) source;
                // Example: a source of 1 keeps the reported code, while a source of 2 or 3
                // replaces it with the operator-derived code.
                if (loginCountry.source >= FROM_LOCALE) {
                    loginCountry.countryCode = detectFromSystemProperties();
                }
            } catch (NoSuchMethodException e) {
                UspLog.e(TAG,
                        "NoSuchMethodException from getCountryIso or getSource");
            } catch (IllegalAccessException e) {
                UspLog.e(TAG,
                        "IllegalAccessException from getCountryIso or getSource");
            } catch (InvocationTargetException e) {
                UspLog.e(TAG,
                        "InvocationTargetException from getCountryIso or getSource");
            }
        }
        return loginCountry;
    }

    /**
     * 保存国家码和来源值
     */
    public static void save(CountryDetector countryDetectorLogin) {
        if (countryDetectorLogin == null) {
            UspLog.e(TAG, "loginCountry is invalid.");
            return;
        }
        // Both values go to the instance id reported by CaasEngine. The code is written as a
        // string and the source as an unsigned integer, and the two calls differ only in their
        // third argument.
        final int instanceId = CaasEngine.getInstanceId();
        UspCfg.setString(instanceId, 16, 60,
                countryDetectorLogin.countryCode);
        UspCfg.setUint(instanceId, 16, 61,
                countryDetectorLogin.source);
    }


    /**
     * Reads the operator numeric property by reflection on android.os.SystemProperties and maps it
     * to a country. Each reflective failure is logged and leaves "cn".
     */
    private static String detectFromSystemProperties() {
        String countryCode = DEFAULT_COUNTRY_CODE;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class);
            // get is static, so Method.invoke ignores the class object passed as its receiver.
            Object networkOperator = get.invoke(systemProperties, "ril.operator.numeric");
            if (networkOperator == null) {
                return DEFAULT_COUNTRY_CODE;
            }

            // An empty property value reaches countryFromMcc, which returns "cn" for it.
            countryCode = countryFromMcc((String) networkOperator);
        } catch (ClassNotFoundException e) {
            UspLog.e(TAG, "ClassNotFoundException from SystemProperties");
        } catch (NoSuchMethodException e) {
            UspLog.e(TAG, "NoSuchMethodException from SystemProperties.get");
        } catch (IllegalAccessException e) {
            UspLog.e(TAG, "IllegalAccessException from SystemProperties.get");
        } catch (InvocationTargetException e) {
            UspLog.e(TAG, "InvocationTargetException from SystemProperties.get");
        }
        return countryCode;
    }

    /**
     * Needs more than three characters, and the first three are parsed as the mobile country code.
     * Example: "46001" gives 460, which MccTable, or failing that the map entry for 460, turns
     * into "cn"; "460" alone or "" keeps the default.
     */
    private static String countryFromMcc(String numericNetworkOperator) {
        String countryCode = DEFAULT_COUNTRY_CODE;
        // If parseInt throws, mcc stays -1, but that catch branch does not consult the map, so -1
        // is never looked up.
        int mcc = -1;
        if (!numericNetworkOperator.isEmpty() && numericNetworkOperator.length() > 3) {
            try {
                mcc = Integer.parseInt(numericNetworkOperator.substring(0, 3));
                // The platform MccTable is tried first, and the static map is used only when this
                // reflective call fails.
                Class<?> mccTableClass = Class.forName("com.android.internal.telephony.MccTable");
                Method countryCodeForMcc = mccTableClass
                        .getDeclaredMethod("countryCodeForMcc", int.class);
                countryCode = (String) countryCodeForMcc.invoke(mccTableClass, mcc);
            } catch (NumberFormatException e) {
                // A non-numeric prefix such as "ab1" keeps "cn" without any table lookup.
                UspLog.e(TAG, "NumberFormatException from parseInt");
            } catch (ClassNotFoundException e) {
                UspLog.e(TAG, "ClassNotFoundException from MccTable");
                // An unknown code such as 999 gives null here, which the return statement turns
                // into "cn".
                countryCode = MCC_COUNTRY_MAP.get(mcc);
            } catch (NoSuchMethodException e) {
                UspLog.e(TAG, "NoSuchMethodException from countryCodeForMcc");
                countryCode = MCC_COUNTRY_MAP.get(mcc);
            } catch (IllegalAccessException e) {
                UspLog.e(TAG, "IllegalAccessException from countryCodeForMcc");
                countryCode = MCC_COUNTRY_MAP.get(mcc);
            } catch (InvocationTargetException e) {
                UspLog.e(TAG, "InvocationTargetException from countryCodeForMcc");
                countryCode = MCC_COUNTRY_MAP.get(mcc);
            }
        }
        // Gives a non-null result both when MccTable answers null and when the map has no entry.
        return countryCode == null ? DEFAULT_COUNTRY_CODE : countryCode;
    }
}
