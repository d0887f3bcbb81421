package app.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Country calling codes and the regions (ISO codes) that use them, the main region first.
 * Longer codes come before shorter ones that begin with the same digits, so a number's code is
 * matched before a shorter code it starts with.
 */
public final class CountryCodeMap {
    public static final Map<Integer, List<String>> countryCodeRegions;

    static {
        Map<Integer, List<String>> map = new LinkedHashMap<>();
        map.put(852, Arrays.asList("HK"));
        map.put(853, Arrays.asList("MO"));
        map.put(886, Arrays.asList("TW"));
        map.put(971, Arrays.asList("AE"));
        map.put(966, Arrays.asList("SA"));
        map.put(972, Arrays.asList("IL"));
        map.put(351, Arrays.asList("PT"));
        map.put(353, Arrays.asList("IE"));
        map.put(358, Arrays.asList("FI"));
        map.put(380, Arrays.asList("UA"));
        map.put(420, Arrays.asList("CZ"));
        map.put(234, Arrays.asList("NG"));
        map.put(254, Arrays.asList("KE"));
        map.put(86, Arrays.asList("CN"));
        map.put(81, Arrays.asList("JP"));
        map.put(82, Arrays.asList("KR"));
        map.put(84, Arrays.asList("VN"));
        map.put(91, Arrays.asList("IN"));
        map.put(92, Arrays.asList("PK"));
        map.put(60, Arrays.asList("MY"));
        map.put(61, Arrays.asList("AU"));
        map.put(62, Arrays.asList("ID"));
        map.put(63, Arrays.asList("PH"));
        map.put(64, Arrays.asList("NZ"));
        map.put(65, Arrays.asList("SG"));
        map.put(66, Arrays.asList("TH"));
        map.put(20, Arrays.asList("EG"));
        map.put(27, Arrays.asList("ZA"));
        map.put(30, Arrays.asList("GR"));
        map.put(31, Arrays.asList("NL"));
        map.put(32, Arrays.asList("BE"));
        map.put(33, Arrays.asList("FR"));
        map.put(34, Arrays.asList("ES"));
        map.put(39, Arrays.asList("IT"));
        map.put(40, Arrays.asList("RO"));
        map.put(41, Arrays.asList("CH"));
        map.put(43, Arrays.asList("AT"));
        map.put(44, Arrays.asList("GB"));
        map.put(45, Arrays.asList("DK"));
        map.put(46, Arrays.asList("SE"));
        map.put(47, Arrays.asList("NO"));
        map.put(48, Arrays.asList("PL"));
        map.put(49, Arrays.asList("DE"));
        map.put(52, Arrays.asList("MX"));
        map.put(55, Arrays.asList("BR"));
        map.put(90, Arrays.asList("TR"));
        map.put(7, Arrays.asList("RU", "KZ"));
        map.put(1, Arrays.asList("US", "CA"));
        countryCodeRegions = Collections.unmodifiableMap(map);
    }

    private CountryCodeMap() {
    }
}
