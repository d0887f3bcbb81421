package com.huawei.hilink.upgrade.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import com.huawei.smarthome.common.lib.db.dbtable.InternalStorageManger;

/**
 * database helper
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "SmartHome1.db";
    public static final int DATABASE_VERSION = 1;
    private static final String TAG = "DataBaseHelper";
    /**
     * One lock guards both the singleton creation and the open counter, so opening and closing
     * never interleave.
     */
    private static final Object lockObject = new Object();

    private static DataBaseHelper sInstance;

    /**
     * Reference count of callers holding the database. The first getDatabase opens it, and only
     * the closeDatabase that brings the count back to 0 closes it. Example: two opens and one
     * close leave it open.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase db;

    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(TAG, "new DataBaseHelper()  ");
    }

    public static DataBaseHelper getInstance(Context context) {
        synchronized (lockObject) {
            if (sInstance == null) {
                // The context is used only on the first call; later calls ignore their argument.
                sInstance = new DataBaseHelper(context);
            }
            return sInstance;
        }
    }

    /**
     * Locked methods to keep track of possible parallel access to database.
     * Mark every method that uses getDatabase() with synchronized keyword.
     * If you have a method that calls other methods which use getDatabase(),
     * mark it too.
     */
    public SQLiteDatabase getDatabase() {
        synchronized (lockObject) {
            if (1 == mOpenCounter.incrementAndGet()) {
                // Opening new database
                db = getWritableDatabase();
            }
            return db;
        }
    }

    /**
     * Locked methods to keep track of possible parallel access to database.
     * Mark every method that uses closeDatabase() with synchronized
     * keyword. If you have a method that calls other methods which use
     * closeDatabase(), mark it too.
     */
    public void closeDatabase() {
        synchronized (lockObject) {
            // Each getDatabase must be paired with exactly one closeDatabase. An unpaired call
            // shifts the count, so the handle is closed too early or never.
            if (mOpenCounter.decrementAndGet() == 0 && db != null) {
                // Closing database
                db.close();
                db = null;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate()");
        // init table
        db.execSQL(PluginApkTableManager.createTableSQL);
        db.execSQL(InternalStorageManger.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade");

        if (3 > oldVersion) {
            Log.d(TAG, "Destroying all data.");
        }
    }
}
