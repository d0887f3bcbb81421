/*
 * Process-wide registry of SessionInfo objects keyed by a package/account string. The entries are
 * held in a static ConcurrentHashMap, so threads can register, remove and read them without extra
 * locking. Every keyed method ignores an empty key.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话配置注册类
 *
 */
public final class SessionConfigRegistry {
    // 会话注册参数表
    private static final ConcurrentHashMap<String, SessionInfo> configs = new ConcurrentHashMap<>(8);

    /**
     * 注册SessionInfo
     *
     * @param packageAccount 会话key
     * @param config 会话参数
     */
    public static void registerConfig(String packageAccount, SessionInfo config) {
        if (TextUtils.isEmpty(packageAccount)) {
            return;
        }
        // Replaces any earlier entry for the same key. A null config makes ConcurrentHashMap.put
        // throw NullPointerException.
        configs.put(packageAccount, config);
    }

    /**
     * 反注册SessionInfo
     *
     * @param packageAccount 会话key
     */
    public static void unregisterConfig(String packageAccount) {
        if (TextUtils.isEmpty(packageAccount)) {
            return;
        }
        if (configs.containsKey(packageAccount)) {
            configs.remove(packageAccount);
        }
    }

    /**
     * Clear session.
     */
    public static void clearConfigs() {
        if (!configs.isEmpty()) {
            configs.clear();
        }
    }

    /**
     * 获取所有SessionInfo
     *
     * @return 所有注册的会话信息列表
     */
    public static List<SessionInfo> getAllConfigs() {
        // Returns a new list that callers may change. The map's iterator is weakly consistent, so
        // entries added or removed meanwhile may or may not appear, and the order is unspecified.
        Set<Map.Entry<String, SessionInfo>> sets = configs.entrySet();
        Iterator<Map.Entry<String, SessionInfo>> iterator = sets.iterator();
        List<SessionInfo> list = new ArrayList<>(8);
        while (iterator.hasNext()) {
            list.add(iterator.next().getValue());
        }
        return list;
    }

    /**
     * 根据会话key获取SessionInfo
     *
     * @param packageAccount 会话key
     * @return 返回对应的SessionInfo
     */
    public static SessionInfo getConfig(String packageAccount) {
        if (TextUtils.isEmpty(packageAccount)) {
            return null;
        }
        // If another thread removes the key between containsKey and get, get returns null, the
        // same result as a missing key.
        return configs.containsKey(packageAccount) ? configs.get(packageAccount) : null;
    }

}
