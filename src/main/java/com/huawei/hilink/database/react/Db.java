/*
 * Bridges JavaScript calls to the app's storage services as the React Native module named DB.
 * Plain keys go to DbConfig through get, set, remove and clearConfig. Model calls pick a table
 * service by a case-insensitive name such as "device" or "Family-Contact" and pass it a key; on
 * writes they also pass the ReadableMap converted to JSON. Results from the services go back
 * through ReactJsonConverter.objectToReact and the Promise. setModel, set, deleteAll and
 * clearConfig take no Promise, so they report nothing back to JavaScript.
 */
package com.huawei.hilink.database.react;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.huawei.hilink.database.service.DbCallLog;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.service.DbFamilyContact;
import com.huawei.hilink.database.service.DbMusicColumn;
import com.huawei.hilink.database.service.DbPhoneBook;
import com.huawei.hilink.database.service.DbSkill;
import com.huawei.hilink.database.service.DbSkillBanner;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import app.core.AppLogger;
import app.core.ReactJsonConverter;
import app.core.UidManager;

/**
 * DB与js交互
 */
public class Db extends ReactContextBaseJavaModule {
    /**
     * A string related to the log
     */
    private static final String TAG = Db.class.getSimpleName();

    /**
     * 构造函数
     *
     * @param reactContext 上下文
     */
    public Db(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * remove, 返回object
     *
     * @param name    key名
     * @param promise 返回object
     */
    @ReactMethod
    public static void remove(String name, Promise promise) {
        // A missing Promise leaves no way to answer, so the call does nothing; every method below
        // that takes a Promise opens with the same guard.
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            promise.reject(new Throwable("key is null, remove failed"));
            return;
        }
        // Whatever DbConfig.remove returns is resolved. A Long goes out as its decimal text, so
        // 42L reaches JavaScript as "42", and any other value, null included, is passed on
        // unchanged.
        final Object value = DbConfig.remove(name);
        if (value instanceof Long) {
            promise.resolve(String.valueOf(value));
        } else {
            promise.resolve(value);
        }
    }

    /**
     * set方法
     *
     * @param key        单个key的名字
     * @param value      单个key的值
     * @param logEnabled 日志打印开关
     */
    @ReactMethod
    public static void set(String key, String value, boolean logEnabled) {
        // An empty or null key or value is dropped with no log and no error, so an empty string
        // can't be stored through this method. logEnabled is only passed on to DbConfig.set.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            DbConfig.set(key, value, logEnabled);
        }
    }

    /**
     * get方法，返回String
     *
     * @param key     key
     * @param promise 返回json对象字符串
     */
    @ReactMethod
    public static void get(String key, Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            promise.reject(new Throwable("key is null, get config failed"));
            return;
        }
        //获取key值的起始时间
        long start = System.currentTimeMillis();
        AppLogger.infoFormatted(TAG, "db get config key name is %{public}s , begin time is %{public}s", key, start);

        // The key "id" never reaches DbConfig: it resolves with the uid from UidManager and
        // returns before the closing timing log is written.
        if ("id".equals(key)) {
            promise.resolve(UidManager.getInstance().getUid());
            return;
        }
        // A non-null stored value resolves the promise; null rejects it with the code "get fail"
        // and the message "dbConfig".
        if (DbConfig.get(key) != null) {
            promise.resolve(DbConfig.get(key));
        } else {
            promise.reject("get fail", "dbConfig");
        }
        // Although the log calls it end time, this holds elapsed milliseconds: a start at 1000 and
        // a finish at 1012 log 12.
        long end = System.currentTimeMillis() - start;
        AppLogger.infoFormatted(TAG, "db get config key name is %{public}s , end time is %{public}s", key, end);
    }

    /**
     * 设置类对象
     *
     * @param tableName 表名
     * @param name      主键id
     * @param value     被插入的对象
     */
    @SuppressWarnings("all")
    @ReactMethod
    public static void setModel(String tableName, String name, ReadableMap value) {
        // An empty table name, an empty key or a null map stops the call here with one log line,
        // and the caller gets no signal because there is no Promise.
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(name) || value == null) {
            AppLogger.errorLog(TAG, "setModel tableName is empty");
            return;
        }
        try {
            // Names are upper-cased with Locale.ENGLISH, so "skill" becomes "SKILL" whatever the
            // device locale is; under a Turkish default locale the i would otherwise turn into a
            // dotted capital İ and miss the case. Hyphens are kept, so "family-phonebook" matches
            // but "familyphonebook" does not.
            switch (tableName.toUpperCase(Locale.ENGLISH)) {
                case "DEVICE":
                    // Each branch converts the ReadableMap with ReactJsonConverter.toJsonObject
                    // and returns straight after the write; a conversion failure throws
                    // JSONException into the catch below.
                    DbDevice.set(name, ReactJsonConverter.toJsonObject(value));
                    return;
                case "SKILL":
                    DbSkill.getInstance().set(name, ReactJsonConverter.toJsonObject(value));
                    return;
                case "SKILLBANNER":
                    DbSkillBanner.getInstance().set(name, ReactJsonConverter.toJsonObject(value));
                    return;
                case "FAMILY-PHONEBOOK":
                    DbPhoneBook.set(name, ReactJsonConverter.toJsonObject(value));
                    return;
                case "MUSICCOLUMN":
                    DbMusicColumn.getInstance().set(name, ReactJsonConverter.toJsonObject(value));
                    return;
                case "FAMILY-CALLLOG":
                    DbCallLog.set(name, ReactJsonConverter.toJsonObject(value));
                    return;
                case "FAMILY-CONTACT":
                    DbFamilyContact.set(name, ReactJsonConverter.toJsonObject(value));
                    return;
                default:
                    // An unknown table is only logged, so JavaScript sees no failure.
                    errNotFoundTable(tableName);
                    break;
            }
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "Set model failed");
        }
    }

    /**
     * Get the model
     *
     * @param name    Table name
     * @param tag     Main id
     * @param promise Return object
     */
    @ReactMethod
    public static void getModel(String name, String tag, Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tag)) {
            promise.reject(new Throwable("tableName or id is null, getModal failed"));
            return;
        }
        try {
            AppLogger.infoLog(TAG, name, "getModel");
            // MUSICCOLUMN is not among these cases, so reading it by key rejects like any unknown
            // table.
            switch (name.toUpperCase(Locale.ENGLISH)) {
                case "DEVICE":
                    // Each branch looks up the single entry for tag and turns it into a React
                    // value with objectToReact before resolving.
                    promise.resolve(ReactJsonConverter.objectToReact(DbDevice.query(tag)));
                    return;
                case "SKILL":
                    promise.resolve(ReactJsonConverter.objectToReact(DbSkill.getInstance().query(tag)));
                    return;
                case "SKILLBANNER":
                    promise.resolve(ReactJsonConverter.objectToReact(DbSkillBanner.getInstance().query(tag)));
                    return;
                case "FAMILY-PHONEBOOK":
                    promise.resolve(ReactJsonConverter.objectToReact(DbPhoneBook.query(tag)));
                    return;
                case "FAMILY-CALLLOG":
                    promise.resolve(ReactJsonConverter.objectToReact(DbCallLog.query(tag)));
                    return;
                case "FAMILY-CONTACT":
                    promise.resolve(ReactJsonConverter.objectToReact(DbFamilyContact.query(tag)));
                    return;
                default:
                    errNotFoundTable(name);
                    promise.reject(new Throwable("table not supported, getModel failed"));
                    break;
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "Get model failed");
            promise.reject(e);
        }
    }

    /**
     * Get all data based on the table name
     *
     * @param name    Table name
     * @param promise Array Object
     */
    @ReactMethod
    public static void getAll(String name, Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            promise.reject(new Throwable("tableName is null, getAll failed"));
            return;
        }
        try {
            AppLogger.debugLog(TAG, name, "getAll");
            // Uses the same table names as getModel, but each branch calls the service's
            // no-argument query or queryList instead of a keyed lookup.
            switch (name.toUpperCase(Locale.ENGLISH)) {
                case "DEVICE":
                    promise.resolve(ReactJsonConverter.objectToReact(DbDevice.query()));
                    return;
                case "SKILL":
                    promise.resolve(ReactJsonConverter.objectToReact(DbSkill.getInstance().queryList()));
                    return;
                case "SKILLBANNER":
                    promise.resolve(ReactJsonConverter.objectToReact(DbSkillBanner.getInstance().queryList()));
                    return;
                case "FAMILY-PHONEBOOK":
                    promise.resolve(ReactJsonConverter.objectToReact(DbPhoneBook.query()));
                    return;
                case "FAMILY-CALLLOG":
                    promise.resolve(ReactJsonConverter.objectToReact(DbCallLog.query()));
                    return;
                case "FAMILY-CONTACT":
                    promise.resolve(ReactJsonConverter.objectToReact(DbFamilyContact.query()));
                    return;
                default:
                    errNotFoundTable(name);
                    promise.reject(new Throwable("table not supported, getAll failed"));
                    break;
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "Get all data failed");
            promise.reject(e);
        }
    }

    /**
     * rmModel
     *
     * @param name    Table name
     * @param key     Main id
     * @param promise Return object
     */
    @SuppressWarnings("all")
    @ReactMethod
    public static void rmModel(String name, String key, Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
            promise.reject(new Throwable("table name or id is null, rmModel failed"));
            return;
        }
        try {
            AppLogger.debugLog(TAG, name, "rmModel");
            // Unlike getModel and getAll, removal also accepts MUSICCOLUMN. Whatever the service's
            // remove returns is converted and resolved.
            switch (name.toUpperCase(Locale.ENGLISH)) {
                case "DEVICE":
                    promise.resolve(ReactJsonConverter.objectToReact(DbDevice.remove(key)));
                    return;
                case "SKILL":
                    promise.resolve(ReactJsonConverter.objectToReact(DbSkill.getInstance().remove(key)));
                    return;
                case "SKILLBANNER":
                    promise.resolve(ReactJsonConverter.objectToReact(DbSkillBanner.getInstance().remove(key)));
                    return;
                case "FAMILY-PHONEBOOK":
                    promise.resolve(ReactJsonConverter.objectToReact(DbPhoneBook.remove(key)));
                    return;
                case "MUSICCOLUMN":
                    promise.resolve(ReactJsonConverter.objectToReact(DbMusicColumn.getInstance().remove(key)));
                    return;
                case "FAMILY-CALLLOG":
                    promise.resolve(ReactJsonConverter.objectToReact(DbCallLog.remove(key)));
                    return;
                case "FAMILY-CONTACT":
                    promise.resolve(ReactJsonConverter.objectToReact(DbFamilyContact.remove(key)));
                    return;
                default:
                    errNotFoundTable(name);
                    promise.reject(new Throwable("table not supported, rmModel failed"));
                    break;
            }
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "Rm model failed");
            promise.reject(e);
        }
    }

    /**
     * clear
     *
     * @param name    Table name
     * @param promise Return object
     */
    @SuppressWarnings("all")
    @ReactMethod
    public static void clear(String name, Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            promise.reject(new Throwable("tableName is null, clear failed"));
            return;
        }
        AppLogger.debugLog(TAG, name, "clear");
        // Each known table resolves with null once its service call returns, and an unknown name
        // rejects.
        switch (name.toUpperCase(Locale.ENGLISH)) {
            case "DEVICE":
                DbDevice.clear();
                promise.resolve(null);
                return;
            case "SKILL":
                DbSkill.getInstance().deleteAll();
                promise.resolve(null);
                return;
            case "SKILLBANNER":
                DbSkillBanner.getInstance().deleteAll();
                promise.resolve(null);
                return;
            case "FAMILY-PHONEBOOK":
                DbPhoneBook.clear();
                promise.resolve(null);
                return;
            case "MUSICCOLUMN":
                DbMusicColumn.getInstance().deleteAll();
                promise.resolve(null);
                return;
            case "FAMILY-CALLLOG":
                DbCallLog.clear();
                promise.resolve(null);
                return;
            case "FAMILY-CONTACT":
                DbFamilyContact.clear();
                promise.resolve(null);
                return;
            default:
                errNotFoundTable(name);
                promise.reject(new Throwable("table not supported, clear failed"));
                break;
        }

    }

    /**
     * deleteAll
     */
    @ReactMethod
    public static void deleteAll() {
        // Clears config, device, skill, skill banner, phone book and family contact storage in
        // that order, with no Promise; music column and call log data are not touched here.
        DbConfig.clear();
        DbDevice.clear();
        DbSkill.getInstance().deleteAll();
        DbSkillBanner.getInstance().deleteAll();
        DbPhoneBook.clear();
        DbFamilyContact.clear();
    }

    /**
     * Shared log line for an unmatched table name; each caller decides for itself whether to
     * reject.
     */
    private static void errNotFoundTable(String name) {
        AppLogger.errorLog(TAG, "不支持的表：", name);
    }

    /**
     * clearConfig
     *
     * @param keys key数组
     */
    @ReactMethod
    public static void clearConfig(ReadableArray keys) {
        // A null array is ignored; otherwise the keys are passed as the Java list that
        // ReadableArray.toArrayList builds.
        if (keys == null) {
            return;
        }
        DbConfig.clearConfig(keys.toArrayList());
    }

    /**
     * getFilter
     *
     * @param name    表名
     * @param filter  过滤条件
     * @param promise Byte Array
     */
    @ReactMethod
    public static void getFilter(String name, String filter, Promise promise) {
        if (promise == null) {
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(filter)) {
            promise.reject(new Throwable("name or filter is null, getFilter failed"));
            return;
        }
        try {
            // Only MUSICCOLUMN supports filtering, and the filter string goes unchanged to
            // DbMusicColumn.queryList.
            switch (name.toUpperCase(Locale.ENGLISH)) {
                case "MUSICCOLUMN":
                    List musicColumns = DbMusicColumn.getInstance().queryList(filter);
                    // A null or empty result rejects with a JSONException instead of resolving an
                    // empty array, so JavaScript must treat "nothing found" as an error.
                    if (musicColumns == null || musicColumns.isEmpty()) {
                        promise.reject(new JSONException("no music valid!"));
                        return;
                    }
                    promise.resolve(ReactJsonConverter.objectToReact(musicColumns));
                    return;
                default:
                    errNotFoundTable(name);
                    promise.reject(new Throwable("table not supported, getFilter failed"));
                    break;
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "Get filter failed");
            promise.reject(e);
        }
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public static String getVersion() {
        // isBlockingSynchronousMethod hands this string straight back to JavaScript instead of
        // going through a Promise; the value is a fixed literal.
        return "906";
    }

    /**
     * db module name
     *
     * @return name
     */
    @Override
    public String getName() {
        // JavaScript reaches this module under the name "DB", as NativeModules.DB.
        return "DB";
    }
}
