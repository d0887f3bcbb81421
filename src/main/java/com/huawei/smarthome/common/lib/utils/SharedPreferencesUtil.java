/*
 * Stores and reads string and long values in one private preferences file named
 * "sharedPreferences". Every public method first calls setPreferences, which opens that file from
 * the given context into a shared static field, then reads from it or writes through an editor
 * committed with apply. A private helper can also remove the app's whole shared_prefs directory
 * through FileHelperUtil.deleteDir.
 */
package com.huawei.smarthome.common.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import app.core.AppLogger;

/**
 * 操作SharedPreferences工具类
 *
 */

public class SharedPreferencesUtil {
    /**
     * Only the starting capacity of the path builder in cleanSharedPreference; a longer package
     * name just makes the builder grow.
     */
    private static final int PATH_LENGTH = 47;
    private static final long DEFAULT_LONG_VALUE = 0;
    private static final String TAG = SharedPreferencesUtil.class.getSimpleName();
    private static final String CONFIG_FLAG_TIME = "installtime";
    private static final String FLAG_CHECK = "install";
    private static final String UDID_IS_NULL = "udid is null";
    private static final String DIRECTORY_DATA = "data";
    private static final String DIRECTORY_SHARED_PREFS = "shared_prefs";
    /**
     * Shared by all methods and replaced on each setPreferences call; a null context leaves the
     * previous instance in place.
     */
    private static SharedPreferences sSharedPreferences;

    private SharedPreferencesUtil() {
    }

    private static void setPreferences(Context context) {
        if (context == null) {
            return;
        }
        // The platform hands back the same instance for the same name within a process, so
        // reopening here on every call does not lose pending edits.
        sSharedPreferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * 存入String类型SharedPreferences
     *
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void setStringConfig(Context context, String key, String value) {
        // Empty values are dropped rather than stored, so clearing a key needs removeStringConfig.
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        setPreferences(context);
        if (sSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        if (editor == null) {
            return;
        }
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getStringCache already sees the new value.
        editor.apply();
    }

    /**
     * 获取SharedPreferences的value,long类型
     *
     * @param context 上下文
     * @param key     详细参数
     * @return 缓存存储的时间
     */
    public static long getLongConfig(final Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            // 0 is returned both for a missing key and for a stored 0, so callers cannot tell
            // these apart.
            return DEFAULT_LONG_VALUE;
        }
        setPreferences(context);
        return sSharedPreferences.getLong(key, DEFAULT_LONG_VALUE);
    }

    /**
     * 获取SharedPreferences的value
     *
     * @param context 上下文
     * @param key     详细参数
     * @return String
     */
    public static String getStringCache(final Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        setPreferences(context);
        // Reads the same file that setStringConfig and setStringCache write, so a value from
        // either setter is returned here; a missing key gives "".
        return sSharedPreferences.getString(key, "");
    }

    /**
     * 存入String类型SharedPreferences
     *
     * @param context 上下文
     * @param key 键
     * @param value udid
     */
    public static void setStringCache(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        setPreferences(context);
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        if (editor == null) {
            return;
        }
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 存入long类型SharedPreferences
     *
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void setLongConfig(Context context, String key, long value) {
        // Negative values are ignored, so every stored long is 0 or more.
        if (context == null || TextUtils.isEmpty(key) || value < DEFAULT_LONG_VALUE) {
            return;
        }
        setPreferences(context);
        if (sSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        if (editor == null) {
            return;
        }
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 清除String类型SharedPreferences
     *
     * @param context 上下文
     * @param key 键
     */
    public static void removeStringConfig(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        setPreferences(context);
        if (sSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        if (editor == null) {
            return;
        }
        // Removing an absent key is harmless; afterwards getStringCache returns "" for it.
        editor.remove(key);
        editor.apply();
    }

    /**
     * 清除SharedPreference缓存
     *
     * @param context 上下文
     */
    private static void cleanSharedPreference(Context context) {
        AppLogger.debugLog(TAG, "cleanSharedPreference");
        StringBuilder sb = new StringBuilder(PATH_LENGTH);
        // Builds /data/data/<package name>/shared_prefs, for example
        // /data/data/com.example.app/shared_prefs, the directory where the platform keeps
        // preference files.
        sb.append(File.separator).append(DIRECTORY_DATA).append(File.separator);
        sb.append(DIRECTORY_DATA).append(File.separator)
                .append(context.getPackageName()).append(File.separator).append(DIRECTORY_SHARED_PREFS);
        File sharedPreferenceDir = null;
        try {
            sharedPreferenceDir = new File(sb.toString()).getCanonicalFile();
            AppLogger.debugLog(TAG, "exist:", sharedPreferenceDir.exists());
            deleteFilesByDirectory(sharedPreferenceDir);
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "get file error");
        }
    }

    /**
     * 清除指定路径所有文件
     *
     * @param target 指定文件
     */
    private static void deleteFilesByDirectory(File target) {
        // The result only reaches the log; the caller gets no sign of failure.
        boolean delDir = FileHelperUtil.deleteDir(target);
        AppLogger.debugLog(TAG, "delDir =", delDir);
    }
}
