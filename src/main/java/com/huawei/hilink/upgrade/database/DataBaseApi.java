package com.huawei.hilink.upgrade.database;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.smarthome.common.lib.db.dbtable.InternalStorageManger;

/**
 * Provides the save and query methods for internal storage data.
 */
public class DataBaseApi {
    public static final String UPDATE_APP_INFO = "update_app_info_key";
    private static final String TAG = "DataBaseApi";

    /**
     * set internal storage
     * it will add if row does not exists, will update if row exist
     *
     * @param key : the key of data
     * @param value : the value of data
     * @return : 0: success, -1: otherwise
     */
    public static int setInternalStorage(String key, String value) {
        InternalStorageManger mgr = new InternalStorageManger();
        InternalStorageTable data = new InternalStorageTable();
        data.key = key;
        data.value = value;

        // Picks update or insert by whether the key exists. A non-positive row count or row id
        // from either call is reported as -1.
        if (mgr.isExist(key)) {
            // update
            long ret = mgr.update(data);
            if (ret <= 0) {
                return -1;
            }
        } else {
            long ret = mgr.insert(data);
            if (ret <= 0) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * get internal storage
     *
     * @param key : the key of data
     * @return : the value of data, returns null means \
     *           SQLiteException or DBMgr does not contain
     */
    public static String getInternalStorage(String key) {
        InternalStorageTable data = null;
        // An SQLiteException is logged and swallowed, so a failed read and a missing key both end
        // in a null return.
        try {
            InternalStorageManger mgr = new InternalStorageManger();
            data = mgr.get(key);
        } catch (SQLiteException e) {
            Log.e(TAG, "getInternalStorage() Exception=" + e.getMessage());
        }
        if (data == null) {
            Log.d(TAG, "getInternalStorage() DBMgr do not contain, so we return null");
            return null;
        }
        return data.value;
    }

    /**
     * set push token
     *
     * @param pushToken : the push token
     */
    public static void putPushToken(String pushToken) {
        // A null or empty token is stored as an empty string, so a cleared token reads back as ""
        // and not as null.
        if (TextUtils.isEmpty(pushToken)) {
            DataBaseApi.setInternalStorage("push_token", "");
        } else {
            DataBaseApi.setInternalStorage("push_token", pushToken);
        }
    }

    /**
     * get push token
     *
     * @return : the push token
     */
    public static String getPushToken() {
        return DataBaseApi.getInternalStorage("push_token");
    }
}
