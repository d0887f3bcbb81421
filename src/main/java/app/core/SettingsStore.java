package app.core;

import com.huawei.hilink.database.service.DbConfig;

/**
 * String settings of the app (such as the cached app upgrade info) kept in the config table of
 * the app database.
 */
public final class SettingsStore {
    private SettingsStore() {
    }

    /**
     * The stored string, or "" when the key is missing or holds no string.
     */
    public static String get(String key) {
        Object value = DbConfig.get(key);
        return value instanceof String ? (String) value : "";
    }

    public static String getString(String key) {
        return get(key);
    }

    public static void put(String key, String value) {
        DbConfig.set(key, value);
    }
}
