/*
 * Keeps named configuration values in the greenDAO Config table and in an in-memory cache. set()
 * serializes a value to JSON with JsonUtil, optionally AES-encrypts it, and records the value's
 * class name and safe flag. It then inserts or updates the row by key under a lock and refreshes
 * the cache. get() answers from the cache when it can. Otherwise it reads the row, decrypts it if
 * marked safe, and rebuilds the object from the stored class name, or as a JSONObject or JSONArray
 * when no type is stored. remove, clear and clearConfig delete rows together with the matching
 * cache entries.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.table.Config;
import com.huawei.hilink.database.table.ConfigDao;
import com.huawei.hilink.database.table.DaoSession;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AesUtil;
import app.core.AppLogger;
import app.core.CommonUtil;

/**
 * Application configuration information is saved in the database
 */
public class DbConfig {
    private static final int INITIAL_CAPACITY = 16;

    private static final String TAG = DbConfig.class.getSimpleName();

    /**
     * Read-through cache keyed by config name. set() fills it after writing the database, get()
     * answers from it without a query, and remove() drops the entry.
     */
    private static final ConcurrentHashMap<String, Object> CACHE_MAP = new ConcurrentHashMap<>(INITIAL_CAPACITY);

    /**
     * Makes set() calls run one at a time, so the existence check and the insert or update that
     * follows cannot interleave between threads; get, remove and clear do not take this lock.
     */
    private static final Object LOCK = new Object();

    private DbConfig() {
    }

    /**
     * remove config
     *
     * @param configName config name
     * @return Object
     */
    public static Object remove(String configName) {
        if (TextUtils.isEmpty(configName)) {
            return null;
        }
        // Reads the current value first, from the cache or the database, so it can still be
        // returned after the row and cache entry are gone.
        Object result = get(configName);
        getConfigDao().deleteByKey(configName);
        CACHE_MAP.remove(configName);
        return result;
    }

    private static ConfigDao getConfigDao() {
        DaoSession daoSession = DbManager.getInstance().daoSession;
        return daoSession.getConfigDao();
    }

    /**
     * Fills config in place and returns it. The stored type is the runtime class name of value: a
     * String value records java.lang.String, which getObject later loads with Class.forName to
     * deserialize.
     */
    private static <T> Config exchange(Config config, @NonNull T value, boolean safe) throws JSONException {
        config.setType(value.getClass().getName());
        config.setSafe(safe);
        String configValue = JsonUtil.toJson(value);
        // Only the JSON text is encrypted; the type and the safe flag stay in plain text so get()
        // knows whether to decrypt.
        if (safe) {
            configValue = AesUtil.aesEncrypt(configValue);
        }
        config.setValue(configValue);
        return config;
    }

    /**
     * set config value, by default, the value is not encrypted
     *
     * @param configName config name
     * @param configValue value
     */
    public static void set(String configName, Object configValue) {
        set(configName, configValue, false);
    }

    /**
     * set config value
     *
     * @param configName config name
     * @param configValue value
     * @param isEncrypted whether encrypt
     */
    public static void set(String configName, Object configValue, boolean isEncrypted) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(configName) || configValue == null) {
                AppLogger.errorLog(TAG, "configName or value is null");
                return;
            }
            // The cache is written only after the database write below succeeds.
            ConfigDao configDao = getConfigDao();
            QueryBuilder<Config> queryBuilder = configDao.queryBuilder();
            queryBuilder.where(
                new WhereCondition.PropertyCondition(ConfigDao.Properties.Key, "=?", configName), new WhereCondition[0]);
            // unique() throws a greenDAO exception if more than one row has this key.
            Config config = queryBuilder.build().unique();
            if (config == null) {
                insertConfigValue(configName, configValue, isEncrypted, configDao);
            } else {
                updateConfigValue(configName, configValue, isEncrypted, configDao, config);
            }
        }
    }

    private static void insertConfigValue(String configName, Object configValue, boolean isEncrypted,
        ConfigDao configDao) {
        try {
            AppLogger.infoLog(TAG, "insert,configName");
            Config config = new Config();
            config.setKey(configName);
            Config fill = exchange(config, configValue, isEncrypted);
            // A null value after serializing or encrypting means nothing is stored and the cache
            // is left unchanged.
            if (fill.getValue() == null) {
                AppLogger.warnFormatted(TAG, "insert value fail configName:%{public}s", CommonUtil.maskTail(configName));
                return;
            }
            configDao.insert(fill);
            // The cache keeps the caller's original object rather than its JSON, so later get()
            // calls return that same instance.
            CACHE_MAP.put(configName, configValue);
        } catch (JSONException ex) {
            AppLogger.errorLog(TAG, "set data failed");
        }
    }

    private static void updateConfigValue(String configName, Object configValue, boolean isEncrypted,
        ConfigDao configDao, Config config) {
        AppLogger.infoLog(TAG, "record exist, will update");
        try {
            // Changes go to a clone of the fetched entity; that clone carries the same key and is
            // what update() writes.
            Object copy = config.clone();
            if (copy instanceof Config) {
                Config fill = exchange((Config) copy, configValue, isEncrypted);
                if (fill.getValue() == null) {
                    AppLogger.warnFormatted(TAG, "name:%{public}s", CommonUtil.maskTail(configName));
                    return;
                }
                configDao.update(fill);
                CACHE_MAP.put(configName, configValue);
            }
        } catch (CloneNotSupportedException | JSONException ex) {
            AppLogger.errorLog(TAG, "set data failed");
        }
    }

    /**
     * get config value
     *
     * @param keyName keyName
     * @return Object
     */
    public static Object get(String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            AppLogger.warnLog(TAG, "configName is null");
            return null;
        }
        // A cache hit returns the stored object without any query; the cache never holds null
        // values, since ConcurrentHashMap rejects them.
        if (CACHE_MAP.containsKey(keyName)) {
            return CACHE_MAP.get(keyName);
        }
        Config copyConfig = null;
        ConfigDao configDao = getConfigDao();
        try {
            QueryBuilder<Config> queryBuilder = configDao.queryBuilder();
            queryBuilder.where(
                new WhereCondition.PropertyCondition(ConfigDao.Properties.Key, "=?", keyName), new WhereCondition[0]);
            Config queryResult = queryBuilder.build().unique();
            if (queryResult != null && queryResult.clone() instanceof Config) {
                copyConfig = (Config) queryResult.clone();
            }
        } catch (CloneNotSupportedException ex) {
            AppLogger.errorLog(TAG, "clone error");
        }
        if (copyConfig == null) {
            AppLogger.warnFormatted(TAG, "get(),configName:%{public}s", CommonUtil.maskTail(keyName));
            return null;
        }
        // An empty stored value counts as missing: get() returns null and caches nothing.
        if (TextUtils.isEmpty(copyConfig.getValue())) {
            AppLogger.warnLog(TAG, "config.getValue is null");
            return null;
        }
        try {
            return getObject(keyName, copyConfig);
        } catch (JSONException | ClassNotFoundException ex) {
            AppLogger.errorFormatted(TAG, "getObject fail, configName is", CommonUtil.maskTail(keyName));
            return null;
        }
    }

    @Nullable
    private static Object getObject(String keyName, Config copyConfig)
        throws JSONException, ClassNotFoundException {
        // Rows with no stored type hold raw JSON text. A value starting with '[' is parsed as a
        // JSONArray and anything else as a JSONObject, so "[1,2]" gives a JSONArray of two items.
        if (TextUtils.isEmpty(copyConfig.getType())) {
            String value = copyConfig.getValue();
            if (copyConfig.getSafe()) {
                value = decrypt(keyName, value);
            }
            Object jsonObject;
            if (value.startsWith("[")) {
                 jsonObject = new JSONArray(value);
            } else {
                 jsonObject = new JSONObject(value);
            }
            // putIfAbsent keeps any value a concurrent set() cached first, instead of overwriting
            // it with this read.
            CACHE_MAP.putIfAbsent(keyName, jsonObject);
            return jsonObject;
        }
        // A class name that cannot be loaded throws ClassNotFoundException, which get() turns into
        // a null result.
        Class<?> configValue = Class.forName(copyConfig.getType());
        Object jsonObject;
        if (copyConfig.getSafe()) {
            jsonObject = JsonUtil.fromJson(decrypt(keyName, copyConfig.getValue()), configValue);
        } else {
            jsonObject = JsonUtil.fromJson(copyConfig.getValue(), configValue);
        }
        // A null deserialization result is returned but not cached, since ConcurrentHashMap
        // rejects null values.
        if (jsonObject != null) {
            CACHE_MAP.putIfAbsent(keyName, jsonObject);
        }
        return jsonObject;
    }

    private static String decrypt(String keyName, String value) {
        String decrypt;
        decrypt = AesUtil.aesDecrypt(value);
        return decrypt;
    }

    /**
     * clear all data
     */
    public static void clear() {
        ConfigDao configDao = getConfigDao();
        // Rows are deleted first, then the whole cache is cleared.
        configDao.deleteAll();
        CACHE_MAP.clear();
        AppLogger.infoLog(TAG, "执行clear()");
    }

    /**
     * The data of exclude keyList are cleared
     *
     * @param keyList A list of data that needs to be retained
     */
    public static void clearConfig(List<Object> keyList) {
        // A null or empty list deletes nothing; this method never clears all config.
        if (keyList == null || keyList.isEmpty()) {
            AppLogger.infoLog(TAG, "keyList is null or empty");
            return;
        }
        ConfigDao configDao = getConfigDao();
        // Loads every row, and each key not found in keyList goes through remove(), which also
        // drops its cache entry. contains() matches with equals, so keys to keep must be passed as
        // String objects.
        List<Config> configList = configDao.loadAll();
        for (Config config : configList) {
            String key = config.getKey();
            if (!keyList.contains(key)) {
                remove(key);
                AppLogger.infoLog(TAG, "执行clearConfig()");
            }
        }
    }
}
