/*
 * Stores and reads key/value string rows in the InternalStorage table through the shared
 * DatabaseHelper. Each public operation calls open, does its work, then calls close in a finally
 * block, so it borrows the helper's reference-counted connection only for that one call. get and
 * isExist serialize on a static lock, while insert and update do not. SQLite errors are caught and
 * reported through return values rather than exceptions.
 */
package com.huawei.smarthome.common.lib.db.dbtable;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.smarthome.common.lib.db.DatabaseHelper;
import com.huawei.hilink.upgrade.database.InternalStorageTable;

import com.huawei.hilink.common.log.LogUtil;

public class InternalStorageManger {
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";
    public static final String DATABASE_TABLE = "InternalStorage";
    /**
     * The key column has no unique constraint, so inserting an existing key adds a second row
     * instead of replacing the first.
     */
    public static final String CREATE_TABLE_SQL = "create table  IF NOT EXISTS InternalStorage("
        + COLUMN_ID + " integer primary key autoincrement," + COLUMN_KEY + " NVARCHAR(300) not null,"
        + COLUMN_VALUE + " NVARCHAR(300) not null" + ")";
    private static final int DEFAULT_LENGTH = 138;
    private static final String TAG = "InternalStorageManger";
    private static final Object LOCK = new Object();
    /**
     * Equals the value SQLiteDatabase.insert returns on failure, so insert's caller sees -1
     * whether the insert failed or an exception was caught.
     */
    private static final int DEFAULT_DATA = -1;
    private static final String[] COLUMNS = {COLUMN_ID, COLUMN_KEY, COLUMN_VALUE};
    private final DatabaseHelper mDatabaseHelper;
    /**
     * Valid only between open and close; each operation sets and clears it.
     */
    private SQLiteDatabase mSqLiteDatabase;

    public InternalStorageManger() {
        mDatabaseHelper = DatabaseHelper.getInstance(BaseApplication.getInstance());
    }

    /**
     * Each call raises the helper's open count by one and must be matched by exactly one close, or
     * the connection is never released.
     */
    public void open() {
        if (null != mDatabaseHelper) {
            mSqLiteDatabase = mDatabaseHelper.getDatabase();
        }
    }

    /**
     * The helper closes the real connection only when its count drops to zero; clearing the field
     * stops this instance from using a handle that may have been closed.
     */
    public void close() {
        if (null != mDatabaseHelper) {
            mDatabaseHelper.closeDatabase();
        }
        mSqLiteDatabase = null;
    }

    /**
     * insert InternalStorageTable to database.
     *
     * @param internalStorageTable InternalStorageTable the InternalStorageTable record you want to insert
     * @return long the new row id, DEFAULT_DATA(-1) if the operation failed, 0 if the record is null
     */
    public long insert(InternalStorageTable internalStorageTable) {

        // A null record returns 0 without touching the database, which callers cannot tell apart
        // from a real row id only if ids start above 0.
        if (null == internalStorageTable) {
            return 0L;
        }
        LogUtil.info(TAG, "insert() enter ------- | InternalStorageTable.key = ",
            CommonLibUtil.formatStringByStar(internalStorageTable.key));
        try {
            // open sits inside the try, so the finally block's close balances the count even on
            // the early return below.
            open();
            // database is not open
            if (null == mSqLiteDatabase) {
                LogUtil.warn(TAG, "insert() mSqLiteDatabase = null");
                return DEFAULT_DATA;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_KEY, internalStorageTable.key);
            contentValues.put(COLUMN_VALUE, internalStorageTable.value);

            // Returns the new row id, or -1 if SQLite rejects the row, for example a null key or
            // value against the not-null columns.
            long insertId = mSqLiteDatabase.insert(DATABASE_TABLE, null, contentValues);
            if (insertId == -1) {
                LogUtil.warn(TAG, "insert() failed");
            }

            return insertId;
        } catch (SQLiteException exception) {
            LogUtil.error(TAG, "insert() error");
            return DEFAULT_DATA;
        } finally {
            close();
        }
    }

    /**
     * update InternalStorageTable.
     *
     * @param internalStorageTable InternalStorageTable the InternalStorageTable record you want to update
     * @return int the number of updated rows, DEFAULT_DATA(-1) on error, 0 if the record is null.
     */
    public int update(InternalStorageTable internalStorageTable) {
        if (null == internalStorageTable) {
            return 0;
        }
        LogUtil.info(TAG, "update() enter ------- | InternalStorageTable.key = ",
            CommonLibUtil.formatStringByStar(internalStorageTable.key));
        try {
            open();

            // database is not open
            if (null == mSqLiteDatabase) {
                LogUtil.warn(TAG, "update() mSqLiteDatabase = null");
                return DEFAULT_DATA;
            }
            ContentValues contentValues = new ContentValues();
            LogUtil.info(TAG, "update() enter ------- | InternalStorageTable.value = ",
                CommonLibUtil.formatStringByStar(internalStorageTable.value));
            contentValues.put(COLUMN_VALUE, internalStorageTable.value);

            // Every row whose key matches gets the new value. With two rows keyed "a", the call
            // changes both and returns 2.
            String whereClause = COLUMN_KEY + " = ?";
            String[] whereArgs = new String[]{internalStorageTable.key};
            int updateResult =
                mSqLiteDatabase.update(DATABASE_TABLE, contentValues, whereClause,
                    whereArgs);
            // A result of 0 only means no row had this key; the record is not inserted in that
            // case.
            if (updateResult == 0) {
                LogUtil.warn(TAG, "update() failed");
            }
            return updateResult;
        } catch (SQLiteException exception) {
            LogUtil.error(TAG, "update() error");
            return DEFAULT_DATA;
        } finally {
            close();
        }
    }

    /**
     * queries the record with the given key.
     *
     * @param key String key of InternalStorageTable conditions
     * @return InternalStorageTable if exists,otherwise return null.
     */
    public InternalStorageTable get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Holds the static lock for the whole open-query-close sequence, so get and isExist never
        // interleave across instances.
        synchronized (LOCK) {
            Cursor cursor = null;

            try {
                open();

                // database is not open
                if (null == mSqLiteDatabase) {
                    LogUtil.warn(TAG, "get() mSqLiteDatabase = null");
                    return null;
                }

                String whereClause = COLUMN_KEY + "= ?";
                String[] whereArgs = new String[]{key};
                // Selects all three columns, so the getColumnIndex lookups below always find their
                // column.
                cursor =
                    mSqLiteDatabase.query(DATABASE_TABLE, COLUMNS, whereClause, whereArgs,
                        null, null, null);
                // the result is not exists
                if (null == cursor || !cursor.moveToFirst()) {
                    LogUtil.warn(TAG, "get() ------- cursor == null || cursor.getCount() == 0 ");
                    return null;
                } else {
                    // Only the first matching row is read; any later rows with the same key are
                    // ignored.
                    InternalStorageTable internalStorageTable = new InternalStorageTable();
                    internalStorageTable.ID = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    internalStorageTable.key = cursor.getString(cursor.getColumnIndex(COLUMN_KEY));
                    internalStorageTable.value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
                    return internalStorageTable;
                }
            } catch (SQLiteException exception) {
                LogUtil.error(TAG, "get() error");
                return null;
            } finally {
                // The cursor is closed before close() may shut the connection it reads from.
                if (null != cursor) {
                    cursor.close();
                }
                close();
            }
        }
    }

    /**
     * Judging by the key of InternalStorage on whether there is this data.
     *
     * @param key String the InternalStorageTable key you want to inquire
     * @return true if a record with the key exists, otherwise false.
     */
    public boolean isExist(String key) {
        // A null or empty key returns false without opening the database.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        LogUtil.debug(TAG, "isExist() enter ------- key = ", CommonLibUtil.formatStringByStar(key));
        synchronized (LOCK) {
            Cursor cursor = null;

            try {
                open();

                // database is not open
                if (null == mSqLiteDatabase) {
                    LogUtil.warn(TAG, "isExist() mSqLiteDatabase = null");
                    return false;
                }

                String whereClause = COLUMN_KEY + "= ?";
                String[] whereArgs = new String[]{key};
                // All columns are fetched only to count matching rows; any count above zero
                // returns true.
                cursor =
                    mSqLiteDatabase.query(DATABASE_TABLE, COLUMNS, whereClause, whereArgs,
                        null, null, null);

                // the result is not exists
                if (null == cursor || 0 == cursor.getCount()) {
                    LogUtil.warn(TAG, "isExist() return false -----------------");
                    return false;
                } else {
                    return true;
                }
            } catch (SQLiteException exception) {
                LogUtil.error(TAG, "isExist() error");
                return false;
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                close();
            }
        }
    }

}
