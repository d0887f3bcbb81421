/*
 * Stores arbitrary objects under string keys. Each row holds the object's class name, its JSON
 * form, and a flag telling whether that JSON was encrypted. set() puts the live object into an
 * in-memory map and then inserts or updates the row. get() answers from that map when it can.
 * Otherwise it loads the row, decrypts it if needed and rebuilds the object, which then goes into
 * the map. remove(), clear() and clearConfig() delete rows and map entries together.
 */
package com.huawei.hilink.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.common.util.AesCryptUtils;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.database.table.Config;
import com.huawei.hilink.database.table.ConfigDao;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

/**
 * 数据库-通用存储操作
 */
public class DbConfig {

    private static final int INITIAL_CAPACITY = 16;

    private static final String TAG = "DbConfig";

    /**
     * Holds the objects passed to set() or rebuilt by get(), keyed by config name. A hit returns
     * that same instance, not a copy.
     */
    private static final ConcurrentHashMap<String, Object> CACHE_MAP = new ConcurrentHashMap<>(INITIAL_CAPACITY);

    /**
     * Held only by set(); get(), remove() and clear() run without it.
     */
    private static final Object LOCK = new Object();

    private DbConfig() {
    }

    /**
     * remove
     * 移除低频数据
     * @param configName
     *            参数类型String
     */
    public static Object remove(String configName) {
        // An empty name returns null without touching the table or the cache.
        if (TextUtils.isEmpty(configName)) {
            return null;
        }
        // Read before the delete so the old value can be returned. On a cache miss this loads the
        // row, rebuilds the object and caches it, just before both are removed.
        final Object removeConfig = get(configName);
        getConfigDao().deleteByKey(configName);
        CACHE_MAP.remove(configName);
        return removeConfig;
    }

    private static ConfigDao getConfigDao() {
        return DbManager.getInstance().getDaoSession().getConfigDao();
    }

    /**
     * Records the runtime class name so getObject() can rebuild the same type. The JSON text is
     * stored encrypted only when isSafe is true.
     */
    private static Config exchange(Config config, @NonNull Object object, boolean isSafe) throws JSONException {
        config.setType(object.getClass().getName());
        config.setSafe(isSafe);
        String originData = JsonUtil.toJson(object);
        config.setValue(isSafe ? AesCryptUtils.aesEncrypt(originData) : originData);
        return config;
    }

    /**
     * 存储低频数据
     * 
     * @param configName
     *            参数类型String
     * @param object
     *            参数类型Object
     */
    public static void set(String configName, Object object) {
        set(configName, object, false);
    }

    /**
     * 存储低频数据
     * 
     * @param configName
     *            参数类型String
     * @param object
     *            参数类型Object
     * @param needSecurity
     *            参数类型boolean
     */
    public static void set(String configName, Object object, boolean needSecurity) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(configName) || object == null) {
                LogUtil.error(TAG, "configName or value is null");
                return;
            }

            // The cache is updated before the database write. If serializing fails or yields a
            // null value, get() still returns this object until remove() or clear() drops it.
            CACHE_MAP.put(configName, object);
            // 存储低频数据
            ConfigDao configDao = getConfigDao();
            Config configCopy = configDao.queryBuilder().where(ConfigDao.Properties.Key.eq(configName)).unique();
            if (configCopy == null) {
                try {
                    LogUtil.info(TAG, "insert,configName");
                    Config config  = new Config();
                    config.setKey(configName);
                    // 存入数据
                    config = exchange(config, object, needSecurity);
                    // A null serialized value is logged and not written, so no row is created.
                    if (config.getValue() != null) {
                        configDao.insert(config);
                    } else {
                        LogUtil.error(TAG, "configName", configName, "insert value fail");
                    }
                } catch (JSONException e) {
                    LogUtil.error(TAG, "set data failed");
                }

            } else {
                LogUtil.info(TAG, "update,configName");
                try {
                    // The stored row is cloned and the clone is changed and passed to update();
                    // the fetched entity itself is left untouched.
                    Config configTemp = (Config) configCopy.clone();
                    // 存入数据
                    Config config = exchange(configTemp, object, needSecurity);
                    if (config.getValue() != null) {
                        configDao.update(config);
                    } else {
                        LogUtil.printFormat(TAG, "configName:%{public}s",
                                CommonLibUtil.formatStringByStar(configName));
                    }
                } catch (CloneNotSupportedException | JSONException e) {
                    LogUtil.error(TAG, "set data failed");
                }
            }
        }
    }

    /**
     * 获取低频数据
     * 
     * @param configName
     *            参数类型String
     * @return 返回查询到的键值
     */
    public static Object get(String configName) {

        if (TextUtils.isEmpty(configName)) {
            LogUtil.warn(TAG, "configName is null");
            return null;
        }
        // The map holds only non-null values, so containsKey followed by get returns an object.
        if (CACHE_MAP.containsKey(configName)) {
            return CACHE_MAP.get(configName);
        }

        ConfigDao configDao = getConfigDao();
        Config config = null;
        try {
            Config configTemp = configDao.queryBuilder().where(ConfigDao.Properties.Key.eq(configName)).unique();
            if (configTemp != null) {
                // Works on a clone of the fetched row, not on the entity the DAO returned.
                config = (Config) configTemp.clone();
            }
        } catch (CloneNotSupportedException e) {
            LogUtil.error(TAG, "clone error");
        }

        if (config == null) {
            LogUtil.printFormat(TAG, "get(),configName:%{public}s",
                    CommonLibUtil.formatStringByStar(configName));
            return null;
        }
        // A row with an empty value yields null and is not cached.
        if (TextUtils.isEmpty(config.getValue())) {
            LogUtil.warn(TAG, "config.getValue is null");
            return null;
        }
        try {
            return getObject(configName, config);
        } catch (JSONException | ClassNotFoundException e) {
            LogUtil.warnDetail(TAG, "getObject fail, configName is", CommonLibUtil.formatStringByStar(configName));
            return null;
        }
    }

    @Nullable
    private static Object getObject(String configName, Config config) throws JSONException,
            ClassNotFoundException {
        Object object;
        // With no class name the value is parsed as raw JSON. For example, "[1,2]" starts with "["
        // and becomes a JSONArray, while {"a":1} becomes a JSONObject.
        if (TextUtils.isEmpty(config.getType())) {
            String tmpValue = config.getValue();
            if (config.getSafe()) {
                tmpValue = decrypt(configName, tmpValue);
            }
            if (tmpValue.startsWith("[")) {
                object = new JSONArray(tmpValue);
            } else {
                object = new JSONObject(tmpValue);
            }
            CACHE_MAP.put(configName, object);
            return object;
        }
        // 获取数据
        Class<?> clazz = Class.forName(config.getType());
        String configValue;
        if (config.getSafe()) {
            configValue = decrypt(configName, config.getValue());
            object = JsonUtil.fromJson(configValue, clazz);
        } else {
            object = JsonUtil.fromJson(config.getValue(), clazz);
        }
        // Only non-null results are cached; a null result is returned and the next get() reads the
        // row again.
        if (object != null) {
            CACHE_MAP.put(configName, object);
        }
        return object;
    }

    private static String decrypt(String configName, String configValue) {
        // The config name is not used; every value goes through the same AES decryption.
        return AesCryptUtils.aesDecrypt(configValue);
    }

    public static void clear() {
        ConfigDao configDao = getConfigDao();
        configDao.deleteAll();
        // The cache is cleared together with the table so get() cannot return values of deleted
        // rows.
        CACHE_MAP.clear();
        LogUtil.info(TAG, "执行clear()");
    }

    /**
     * Keeps only the rows whose key is in keyList and removes all others. For example, rows a, b
     * and c with keyList [a] leave only a. An empty or null list removes nothing.
     */
    public static void clearConfig(List<Object> keyList) {
        if (keyList == null || keyList.isEmpty()) {
            LogUtil.info(TAG, "keyList is null or empty");
            return;
        }
        ConfigDao configDao = getConfigDao();
        List<Config> allData = configDao.loadAll();
        for (Config config : allData) {
            String key = config.getKey();
            // contains() compares with equals, so only String entries in keyList match a stored
            // key.
            if (!keyList.contains(key)) {
                DbConfig.remove(key);
                LogUtil.info(TAG, "执行clearConfig()");
            }
        }
    }
}
