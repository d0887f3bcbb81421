package com.huawei.smarthome.common.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.huawei.smarthome.common.lib.db.dbtable.InternalStorageManger;

import java.util.concurrent.atomic.AtomicInteger;

import com.huawei.hilink.common.log.LogUtil;

/**
 * A process-wide singleton that reference-counts one shared SQLiteDatabase, so every getDatabase()
 * must be paired with exactly one closeDatabase().
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseHelper";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for existing databases on their next
     * open.
     */
    private static final int DATABASE_VERSION = 24;
    private static final int FIRST_INIT = 1;
    private static final int MIN_VERSION = 3;
    private static final String DATABASE_NAME = "SmartSpeak.db";
    private static final Object LOCK_OBJECT = new Object();
    private static volatile DatabaseHelper sInstance = null;

    private final AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;

    /**
     * Constructor.
     *
     * @param context Context
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        LogUtil.debug(TAG, "new DataBaseHelper()");
    }

    /**
     * Lazy singleton instance of database helper.
     *
     * @param context {@link Context}
     * @return {@link DatabaseHelper}
     */
    public static DatabaseHelper getInstance(@NonNull Context context) {
        // Double-checked locking: sInstance is volatile, so no thread sees a partly built helper.
        // Only the first caller's context is ever passed to the helper.
        if (sInstance == null) {
            synchronized (LOCK_OBJECT) {
                if (sInstance == null) {
                    sInstance = new DatabaseHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Open the database, if there is no database, then create one new.
     *
     * @return SQLiteDatabase the database.
     */
    public SQLiteDatabase getDatabase() {
        SQLiteDatabase database;
        // The count change and the open share LOCK_OBJECT, so a close that drops the count to 0
        // cannot interleave with the first open of the next cycle.
        synchronized (LOCK_OBJECT) {
            // Only the call that takes the count from 0 to 1 opens the database, and later callers
            // get the same instance.
            if (mOpenCounter.incrementAndGet() == FIRST_INIT) {
                mDatabase = getWritableDatabase();
            }
            database = mDatabase;
        }

        return database;
    }

    /**
     * close the database.
     */
    public void closeDatabase() {
        synchronized (LOCK_OBJECT) {
            // The database closes only when the last holder releases it. For example, two
            // getDatabase() calls followed by one closeDatabase() leave it open.
            if (mOpenCounter.decrementAndGet() == 0) {
                if (mDatabase != null) {
                    mDatabase.close();
                    mDatabase = null;
                }
            }
        }
    }

    /**
     * Creates the tables of a new database.
     *
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.debug(TAG, "onCreate()");
        if (db != null) {

            // create InternalStorage table
            db.execSQL(InternalStorageManger.CREATE_TABLE_SQL);
        }
    }

    /**
     * Upgrades the database; versions older than MIN_VERSION lose their data and get a new table.
     *
     * @param db         SQLiteDatabase.
     * @param oldVersion int
     * @param newVersion int
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.debug(TAG, "onUpgrade");

        // 1, Destroy all previous data
        // 2, Create new data table

        if (oldVersion < MIN_VERSION) {
            LogUtil.debug(TAG, "Destroying all data.");
            if (db == null) {
                return;
            }
            db.execSQL("DROP TABLE IF EXISTS InternalStorage");
            db.execSQL(InternalStorageManger.CREATE_TABLE_SQL);
        }
    }
}
