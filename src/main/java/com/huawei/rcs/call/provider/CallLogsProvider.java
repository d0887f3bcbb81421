/*
 * Serves one SQLite table of call records through Android's content provider interface, addressed
 * by content URIs under an authority that can be replaced. A static UriMatcher sorts each URI into
 * three kinds: the whole table, one row by id, or rows filtered by number. Query, update and
 * delete each accept a different subset of these kinds, while insert never checks the kind. The
 * nested helper creates the schema at version 3 and migrates older files one column at a time. One
 * static helper is shared by all provider instances: onCreate opens it on a default file, and
 * setDatabaseName later closes it, renames a legacy file and reopens on a per-name file. Insert,
 * update and delete notify observers of the written URI and of a second, fixed call-log URI.
 */
package com.huawei.rcs.call.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.FileUtils;

import java.io.File;

public class CallLogsProvider extends ContentProvider {
    public static final String TABLE_CALLS = "calls";
    private static final String DATABASE_NAME = "new_caas_calllog.db";
    private static final String OLD_DATABASE_NAME = "caas_calllog.db";
    private static final String TAG = "CallLogsProvider";
    private static final int CALLS = 1;
    private static final int CALLS_ID = 2;
    private static final int CALLS_FILTER = 3;
    /**
     * Not final, because setAuth replaces it, and AUTHORITY_URI must be rebuilt at the same time.
     */
    private static String AUTHORITY = "com.huawei.rcs.call.provider";
    private static Uri AUTHORITY_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, TABLE_CALLS, CALLS);
        sURIMatcher.addURI(AUTHORITY, "calls/#", CALLS_ID);
        sURIMatcher.addURI(AUTHORITY, "calls/filter/*", CALLS_FILTER);
    }

    /**
     * Shared by every provider instance and every method. It is set by onCreate and
     * setDatabaseName, and read without synchronization by query, insert, update and delete.
     */
    private static DatabaseHelper mDbHelper;

    static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Passed to SQLiteOpenHelper; when a file stores a lower version, the framework calls
         * onUpgrade with both numbers on the next open.
         */
        private static final int DATABASE_VERSION = 3;

        /**
         * Process-wide singleton. Once it is set, getInstance ignores any different name, so
         * clearInstance must run first to switch files.
         */
        private static DatabaseHelper instance;

        public DatabaseHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh file gets the complete version 3 schema in one statement, so no upgrade step
            // ever runs for it.
            createDb(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogApi.d(TAG, "Upgrading database from version " +
                    oldVersion + " to " +
                    newVersion + ".");
            int version = oldVersion;

            // The cases fall through: a version 1 database goes to 2 and then to 3, each step in
            // its own transaction. A failed step throws, so the second one never runs. Versions 3
            // and above match default and are left unchanged.
            switch (version) {
                case 1:
                    if (newVersion <= version) {
                        return;
                    }
                    // upgrade database to version 2
                    db.beginTransaction();
                    try {
                        upgradeDbToVersion2(db);
                        db.setTransactionSuccessful();
                        // Records progress, so the case 2 check compares against the version just
                        // reached rather than the original one.
                        version = 2;
                    } catch (Throwable t) {
                        LogApi.e(TAG, t.getMessage());
                        // Rethrowing after endTransaction in finally rolls back the partial step,
                        // since setTransactionSuccessful was never reached; the file stays at the
                        // last completed version.
                        throw new IllegalStateException(t);
                    } finally {
                        db.endTransaction();
                    }
                case 2:
                    // Example: old 1 and new 2 run the version 2 step, fall through with version
                    // 2, and return here; old 1 and new 3 continue to the next step.
                    if (newVersion <= version) {
                        return;
                    }
                    // upgrade database to version 3
                    db.beginTransaction();
                    try {
                        upgradeDbToVersion3(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable t) {
                        LogApi.e(TAG, t.getMessage());
                        throw new IllegalStateException(t);
                    } finally {
                        db.endTransaction();
                    }
                    break;
                default:
            }
        }

        /**
         * Adds the two columns that version 3 introduces. createDb already contains them, so both
         * paths end with the same columns.
         */
        private void upgradeDbToVersion3(SQLiteDatabase db) {
            String sql = "ALTER TABLE " + TABLE_CALLS + " ADD COLUMN " +
                    "pai_uri" + " TEXT;";
            db.execSQL(sql);

            sql = "ALTER TABLE " + TABLE_CALLS + " ADD COLUMN " +
                    "pai_sip_uri" + " TEXT;";
            db.execSQL(sql);
        }

        private void upgradeDbToVersion2(SQLiteDatabase db) {
            String sql = "ALTER TABLE " + TABLE_CALLS + " ADD COLUMN " +
                    "information" + " TEXT;";
            db.execSQL(sql);
        }

        /**
         * Any column added here for a new version also needs an ALTER step in onUpgrade and a
         * higher DATABASE_VERSION, or existing files will lack it.
         */
        private void createDb(SQLiteDatabase db) {
            String sql = "CREATE TABLE " + TABLE_CALLS
                    + " (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                    + "," + "number" + " TEXT"
                    + "," + "date" + " INTEGER"
                    + "," + "duration" + " INTEGER"
                    + "," + "type" + " INTEGER"
                    + "," + "new" + " INTEGER"
                    + "," + "name" + " TEXT"
                    + "," + "numbertype" + " INTEGER"
                    + "," + "numberlabel" + " TEXT"
                    + "," + "countryiso" + " TEXT"
                    + "," + "voicemail_uri" + " TEXT"
                    + "," + "is_read" + " INTEGER"
                    + "," + "geocoded_location" + " TEXT"
                    + "," + "lookup_uri" + " TEXT"
                    + "," + "matched_number" + " TEXT"
                    + "," + "normalized_number" + " TEXT"
                    + "," + "photo_id" + " INTEGER NOT NULL DEFAULT 0"
                    + "," + "sip_uri" + " TEXT"
                    + "," + "formatted_number" + " TEXT"
                    + "," + "information" + " TEXT"
                    + "," + "pai_uri" + " TEXT"
                    + "," + "pai_sip_uri" + " TEXT" + ");";
            db.execSQL(sql);
        }

        /**
         * Synchronized so two callers cannot both construct a helper. The name is used only on the
         * first call after startup or after clearInstance.
         */
        public synchronized static DatabaseHelper getInstance(Context context, String name) {
            if (instance == null) {
                instance = new DatabaseHelper(context, name);
            }
            return instance;
        }

        /**
         * Not synchronized itself; setDatabaseName, which is synchronized, calls it right before
         * getInstance.
         */
        public static void clearInstance() {
            instance = null;
        }

        /**
         * Clears the provider's shared mDbHelper field, not the singleton instance, so a later
         * getInstance still returns the same helper.
         */
        public static void clearDbHelper() {
            mDbHelper = null;
        }
    }

    public static String getAuthority() {
        return AUTHORITY;
    }

    /**
     * Registers the three patterns under the new authority as well. Entries added for earlier
     * authorities stay in the matcher, so URIs under them still match.
     */
    public static void setAuth(final String auth) {
        AUTHORITY = auth;
        AUTHORITY_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

        sURIMatcher.addURI(AUTHORITY, TABLE_CALLS, CALLS);
        sURIMatcher.addURI(AUTHORITY, "calls/#", CALLS_ID);
        sURIMatcher.addURI(AUTHORITY, "calls/filter/*", CALLS_FILTER);
    }

    @Override
    public boolean onCreate() {
        // Opens on the fixed default file name; setDatabaseName can switch to a per-name file
        // afterwards.
        mDbHelper = DatabaseHelper.getInstance(getContext(), DATABASE_NAME);

        return true;
    }

    public synchronized static void clearDatabaseHelper() {
        DatabaseHelper.clearDbHelper();
    }

    /**
     * Closes the current helper, moves a legacy file to the per-name path if one exists, and then
     * rebuilds the singleton on that path. If the rename fails, it returns early and the closed
     * helper stays assigned.
     */
    public synchronized static void setDatabaseName(Context context, String name) {
        if (mDbHelper != null) {
            mDbHelper.close();
        }

        String path = FileUtils.getAppPath(context);
        final String oldDBPath = path + "/databases/" + OLD_DATABASE_NAME;
        // Example: name "user1" gives <appPath>/databases/user1_calllog.db.
        final String newDBPath = path + "/databases/" + name + "_calllog.db";
        final File oldDBFile = new File(oldDBPath);
        // When no legacy file exists, nothing is moved and the helper opens or creates the
        // per-name file.
        if (oldDBFile.exists()) {
            boolean isSuccessful = oldDBFile.renameTo(new File(newDBPath));
            if (!isSuccessful) {
                LogApi.d(TAG, "database upgrade failed!");
                return;
            }
        }

        // Must precede getInstance, which would otherwise return the singleton still bound to the
        // previous file.
        DatabaseHelper.clearInstance();
        mDbHelper = DatabaseHelper.getInstance(context, name + "_calllog.db");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = null;

        int match = sURIMatcher.match(uri);
        // For CALLS_ID the id, for CALLS_FILTER the number in the URI is combined with selection
        // and selectionArgs.
        switch (match) {
            case CALLS:
            case CALLS_ID:
            case CALLS_FILTER:
                if (match != CALLS) {
                    // Example: calls/5 with selection "type=?" and args {"1"} becomes "_id=? AND
                    // (type=?)" with args {"5","1"}. The URI value always goes first to fill the
                    // leading placeholder.
                    selection = (match == CALLS_ID ? "_id=?" : "number=?")
                            + ((selection == null || selection.isEmpty()) ? "" : " AND (" + selection + ")");
                    String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
                    args[0] = match == CALLS_ID ? String.valueOf(ContentUris.parseId(uri)) : uri.getLastPathSegment();
                    if (selectionArgs != null) {
                        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
                    }
                    selectionArgs = args;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // Opened only after the URI check, so an unknown URI throws without touching the database.
        db = mDbHelper.getReadableDatabase();

        Cursor c = db.query(TABLE_CALLS, projection, selection, selectionArgs, null, null,
                sortOrder, null);

        if (c != null) {
            // Lets the cursor observe the notifyChange calls that insert, update and delete send
            // for this URI.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public String getType(Uri uri) {
        // The filter URI reports a directory type because it can match many rows, unlike CALLS_ID.
        switch (sURIMatcher.match(uri)) {
            case CALLS:
                return "vnd.android.cursor.dir/calls";
            case CALLS_ID:
                return "vnd.android.cursor.item/calls";
            case CALLS_FILTER:
                return "vnd.android.cursor.dir/calls";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase wdb;

        wdb = mDbHelper.getWritableDatabase();

        // Inserts a copy of the caller's values. Because the URI kind is never checked, any URI
        // writes into this table and becomes the base of the returned row URI, e.g. .../calls with
        // row 7 returns .../calls/7.
        ContentValues cv = new ContentValues(values);

        long rowId = wdb.insert(TABLE_CALLS, null, cv);

        // SQLiteDatabase.insert returns -1 on failure. Both branches notify observers, but only a
        // positive id produces a URI.
        if (rowId > 0) {
            notifyChange(uri);
            return ContentUris.withAppendedId(uri, rowId);
        }

        notifyChange(uri);
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase wdb;
        int count = 0;

        wdb = mDbHelper.getWritableDatabase();

        int match = sURIMatcher.match(uri);
        switch (match) {
            case CALLS:
            case CALLS_ID:
                // For CALLS_ID, the id in the URI is combined with where and whereArgs.
                if (match == CALLS_ID) {
                    where = "_id=?" + ((where == null || where.isEmpty()) ? "" : " AND (" + where + ")");
                    String[] args = new String[whereArgs == null ? 1 : whereArgs.length + 1];
                    args[0] = String.valueOf(ContentUris.parseId(uri));
                    if (whereArgs != null) {
                        System.arraycopy(whereArgs, 0, args, 1, whereArgs.length);
                    }
                    whereArgs = args;
                }
                count = wdb.update(TABLE_CALLS, values, where, whereArgs);
                break;
            // CALLS_FILTER ends up here, so updates through a filter URI are refused.
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase wdb;
        int count = 0;

        wdb = mDbHelper.getWritableDatabase();

        // Only the whole-table URI is accepted; to remove rows, callers pass the condition in
        // where rather than using a calls/<id> URI.
        switch (sURIMatcher.match(uri)) {
            case CALLS:
                count = wdb.delete(TABLE_CALLS, where, whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot delete that URL: " + uri);
        }
        notifyChange(uri);
        return count;
    }

    protected Context context() {
        return getContext();
    }

    /**
     * Notifies both the written URI and the fixed CONTENT_URI, so observers of either one see each
     * change.
     */
    private void notifyChange(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);
        resolver.notifyChange(CallLogConsts.Calls.CONTENT_URI, null);
    }
}
