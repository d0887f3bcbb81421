/*
 * Reads and writes download-progress rows in the PluginApkTable SQLite table, keyed by url. Each
 * public operation calls open, which takes the database from the process-wide DataBaseHelper and
 * raises its reference count. It then does one insert, update, delete or query and calls close in
 * a finally block, so the count returns to its prior value even after an early return or a
 * SQLiteException. Rows go in through getContentValues and come out through getUserDataTable.
 * SQLite errors are logged and swallowed, so failures look like no-ops or null results.
 */
package com.huawei.hilink.upgrade.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hilink.common.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * database table manager
 */
public class PluginApkTableManager {
    public static final String DATABASE_TABLE = "PluginApkTable";
    private static final String TAG = "PluginApkTableManager";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_CHILD_TASK_COUNT = "childTaskCount";
    private static final String COLUMN_CURRENT_LENGTH = "currentLength";
    private static final String COLUMN_TOTAL_LENGTH = "totalLength";
    private static final String COLUMN_PERCENT = "percent";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_LAST_MODIFY = "lastModify";

    /**
     * DataBaseHelper.onCreate runs this, and IF NOT EXISTS makes a rerun harmless. The url column
     * has no unique constraint, so several rows can share one url.
     */
    public static final String createTableSQL = "create table "
        + " IF NOT EXISTS " + DATABASE_TABLE + "("
        + COLUMN_ID + " integer primary key autoincrement,"
        + COLUMN_URL + " text default null,"
        + COLUMN_PATH + " text default null,"
        + COLUMN_NAME + " text default null,"
        + COLUMN_CHILD_TASK_COUNT + " integer default null,"
        + COLUMN_CURRENT_LENGTH + " integer default null,"
        + COLUMN_TOTAL_LENGTH + " integer default null,"
        + COLUMN_PERCENT + " real default null,"
        + COLUMN_STATUS + " integer default null,"
        + COLUMN_DATE + " text default null,"
        + COLUMN_LAST_MODIFY + " text default null"
        + ")";

    /**
     * Projection used by both queries. getUserDataTable reads columns by name, so the order here
     * does not matter, and _id is fetched but never copied.
     */
    private static final String[] columns = {
        COLUMN_ID,
        COLUMN_URL,
        COLUMN_PATH,
        COLUMN_NAME,
        COLUMN_CHILD_TASK_COUNT,
        COLUMN_CURRENT_LENGTH,
        COLUMN_TOTAL_LENGTH,
        COLUMN_PERCENT,
        COLUMN_STATUS,
        COLUMN_DATE,
        COLUMN_LAST_MODIFY
    };

    /**
     * Every manager shares the one helper singleton, whose open counter spans all managers.
     */
    private DataBaseHelper mDbHelper =
            DataBaseHelper.getInstance(BaseApplication.getInstance());
    /**
     * Set by open and cleared by close, so it holds a reference only during a single operation.
     */
    private SQLiteDatabase db;

    /**
     * Returns a new manager on each call; the only shared state is the helper and its database.
     */
    public static PluginApkTableManager getInstance() {
        return new PluginApkTableManager();
    }

    /**
     * open database
     */
    public void open() {
        // Counts one more user, and only the step from 0 to 1 actually opens the database. For
        // example, two overlapping operations give counts 1 then 2 and share one connection.
        db = mDbHelper.getDatabase();
    }

    /**
     * close database
     */
    public void close() {
        // Must pair with exactly one open: the count drops by one and the database closes only at
        // zero. In the example above, the first close leaves the count at 1 with the database
        // open, and the second close shuts it.
        mDbHelper.closeDatabase();
        db = null;
    }

    /**
     * insert data
     */
    public void insert(PluginApkTable data) {
        if (data == null) {
            return;
        }
        try {
            // open sits inside the try so that the close in finally balances the counter even when
            // opening throws SQLiteException.
            open();
            if (db == null) {
                Log.d(TAG, " insert() db = null");
                return;
            }
            // insert returns the new row id, or -1 if an error occurred. A repeated url adds a
            // second row rather than replacing the first.
            long count = db.insert(DATABASE_TABLE, null, getContentValues(data));
            Log.d(TAG, " insert() count = " + count);
        } catch (SQLiteException e) {
            Log.e(TAG, " insert() SQLiteException = "
                + e.getMessage());
        } finally {
            close();
        }
    }

    /**
     * An empty or null url, path, name or lastModify is left out. On insert those columns take
     * their null default, and on update they keep their stored values. The numeric fields and date
     * are always written.
     */
    private ContentValues getContentValues(PluginApkTable data) {
        ContentValues cv = new ContentValues();
        if (!TextUtils.isEmpty(data.getUrl())) {
            cv.put(COLUMN_URL, data.getUrl());
        }

        if (!TextUtils.isEmpty(data.getPath())) {
            cv.put(COLUMN_PATH, data.getPath());
        }

        if (!TextUtils.isEmpty((data.getName()))) {
            cv.put(COLUMN_NAME, data.getName());
        }

        cv.put(COLUMN_CURRENT_LENGTH, data.getCurrentLength());
        cv.put(COLUMN_TOTAL_LENGTH, data.getTotalLength());
        cv.put(COLUMN_PERCENT, data.getPercent());
        cv.put(COLUMN_STATUS, data.getStatus());
        cv.put(COLUMN_CHILD_TASK_COUNT, data.getChildTaskCount());
        cv.put(COLUMN_DATE, data.getDate());

        if (!TextUtils.isEmpty(data.getLastModify())) {
            cv.put(COLUMN_LAST_MODIFY, data.getLastModify());
        }

        return cv;
    }

    /**
     * insert data
     */
    public void insert(List<PluginApkTable> dataList) {
        // A null list does nothing, and a null element is skipped by the single-row insert.
        if (dataList != null) {
            for (PluginApkTable data : dataList) {
                insert(data);
            }
        }
    }

    /**
     * update data
     */
    public void update(PluginApkTable data) {
        if (data == null) {
            return;
        }
        try {
            open();
            if (db == null) {
                Log.d(TAG, " update() db = null");
                return;
            }
            ContentValues cv = getContentValues(data);
            // Matches on url only, so every row with that url is overwritten. With no match
            // nothing changes and count is 0; no row is inserted.
            String whereC = COLUMN_URL + " = ? ";
            String[] args = new String[]{data.getUrl()};
            long count = db.update(DATABASE_TABLE, cv, whereC, args);
            Log.d(TAG, " update() count = " + count);
        } catch (SQLiteException e) {
            Log.d(TAG, " update() SQLiteException = "
                + e.getMessage());
        } finally {
            close();
        }
    }

    /**
     * update data
     */
    public void update(int currentLength, float percent, int status, String url) {
        // Touches only current length, percent and status, leaving path, name, totals and dates as
        // stored. The url is not checked for emptiness here.
        try {
            open();
            if (db == null) {
                Log.d(TAG, " update() db = null");
                return;
            }
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_CURRENT_LENGTH, currentLength);
            cv.put(COLUMN_PERCENT, percent);
            cv.put(COLUMN_STATUS, status);
            String whereC = COLUMN_URL + " = ? ";
            String[] args = new String[]{url};
            long count = db.update(DATABASE_TABLE, cv, whereC, args);
            Log.d(TAG, " update() count = " + count);
        } catch (SQLiteException e) {
            Log.e(TAG, " update() SQLiteException = "
                + e.getMessage());
        } finally {
            close();
        }
    }

    /**
     * delete data
     */
    public void delete(String url) {
        // An empty or null url returns before the database is opened, so the open count is
        // untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            open();
            if (db == null) {
                Log.d(TAG, " delete() db = null");
                return;
            }
            String whereC = COLUMN_URL + " = ? ";
            String[] args = new String[]{url};
            long count = db.delete(DATABASE_TABLE, whereC, args);
            Log.d(TAG, " delete() count = " + count);
        } catch (SQLiteException e) {
            Log.d(TAG, " delete() SQLiteException = "
                + e.getMessage());
        } finally {
            close();
        }
    }

    /**
     * clear all data for update table
     */
    public void delete() {
        Log.d(TAG, " PluginApkTableManager | clear() enter --------- ");
        try {
            open();
            if (db == null) {
                Log.d(TAG, " PluginApkTableManager | clear() db = null");
                return;
            }
            // A null where clause deletes every row of the table.
            db.delete(DATABASE_TABLE, null, null);
        } catch (SQLiteException e) {
            Log.e(TAG, " PluginApkTableManager | clear() SQLiteException = "
                + e.getMessage());
        } finally {
            close();
        }
    }

    /**
     * get data
     *
     * @return : table item, null means does not exist.
     */
    public PluginApkTable get(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Cursor cursor = null;
        try {
            open();
            if (db == null) {
                Log.d(TAG, " get db = null");
                return null;
            }
            String whereC = COLUMN_URL + "= ? ";
            String[] args = new String[]{url};
            // If several rows share the url, only the first one the cursor yields is returned.
            cursor = db.query(DATABASE_TABLE, columns, whereC, args, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                Log.d(TAG, " get not found");
                return null;
            }
            // The loop body returns on the first row. getUserDataTable copies the row out before
            // the finally block closes the cursor and the database.
            while (cursor.moveToNext()) {
                return getUserDataTable(cursor);
            }
        } catch (SQLiteException e) {
            // An exception falls through to the final return null, the same result as a missing
            // row.
            Log.e(TAG, " get SQLiteException=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return null;
    }

    /**
     * get data
     *
     * @return : table item, null means does not exist.
     */
    public List<PluginApkTable> getAll() {
        Cursor cursor = null;
        try {
            open();
            if (db == null) {
                Log.d(TAG, "  getALL() db = null");
                return null;
            }
            cursor = db.query(DATABASE_TABLE, columns, null, null, null, null, null);
            // No rows gives null, not an empty list.
            if (cursor == null || cursor.getCount() == 0) {
                Log.d(TAG, " getall not found");
                return null;
            }
            List<PluginApkTable> dataList = new ArrayList<>();
            while (cursor.moveToNext()) {
                dataList.add(getUserDataTable(cursor));
            }
            return dataList;
        } catch (SQLiteException e) {
            Log.e(TAG, "  getall SQLiteException=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return null;
    }

    /**
     * Looks each column up by name on every row. _id is not copied, and date is read with getLong.
     */
    private PluginApkTable getUserDataTable(Cursor cursor) {
        PluginApkTable data = new PluginApkTable();
        data.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
        data.setPath(cursor.getString(cursor.getColumnIndex(COLUMN_PATH)));
        data.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        data.setCurrentLength(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_LENGTH)));
        data.setTotalLength(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_LENGTH)));
        data.setPercent(cursor.getFloat(cursor.getColumnIndex(COLUMN_PERCENT)));
        data.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
        data.setChildTaskCount(cursor.getInt(cursor.getColumnIndex(COLUMN_CHILD_TASK_COUNT)));
        data.setDate(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE)));
        data.setLastModify(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_MODIFY)));
        return data;
    }
}
