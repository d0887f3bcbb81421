/*
 * Lazily created process-wide holder of string-keyed maps of tokens, accounts, timestamps, flags
 * and counts, plus a context field. getInstance is synchronized so concurrent first calls create
 * one instance, while the maps themselves are plain HashMaps.
 */
package app.core;

import android.content.Context;

import com.huawei.hwid.core.datatype.HwAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HwAccountCache {
    private static HwAccountCache instance;
    public Context context;
    public Map<String, List<String>> tokensMap = new HashMap<>();
    private Map<String, ArrayList<HwAccount>> accountsMap = new HashMap<>();
    private Map<String, Long> timestampsMap = new HashMap<>();
    public Map<String, Boolean> flagsMap = new HashMap<>();
    public Map<String, Integer> countsMap = new HashMap<>();

    private HwAccountCache() {
    }

    public static synchronized HwAccountCache getInstance() {
        if (instance == null) {
            instance = new HwAccountCache();
        }
        return instance;
    }

    /**
     * A key absent from countsMap reads as 0.
     */
    public final int getCounter(String key) {
        if (countsMap.containsKey(key)) {
            return countsMap.get(key);
        }
        return 0;
    }

}
