/*
 * Plain holder for one key-value row of internal storage with its numeric ID, used by DataBaseApi.
 */
package com.huawei.hilink.upgrade.database;

/**
 * InternalStorage table
 */
public class InternalStorageTable {
    public int ID;

    public String key;
    public String value;

    @Override
    public String toString() {
        return "InternalStorageTable{" + "ID=" + ID + ", key='" + key
            + '\'' + ", value='" + value + '\'' + '}';
    }
}
