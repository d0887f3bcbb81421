/*
 * Stores call-log rows in one SQLite table and serves them through content URIs "calllog" (all
 * rows) and "calllog/<number>" (one row by _id). A static UriMatcher maps each URI to a case;
 * delete, update, query and getType throw IllegalArgumentException for any other URI, and insert
 * throws SQLException. Every write notifies observers, and query attaches the request URI to the
 * cursor so those notifications reach it. applyBatch runs all its operations in one database
 * transaction.
 */
package com.huawei.rcs.call;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class RichAddressBookProvider extends ContentProvider {
    /**
     * Mutable; the static block registers URI patterns under this default value, and setAuth can
     * replace it later.
     */
    private static String AUTHORITY = "com.huawei.rcs.eab";
    
    private static Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    
    protected static Uri getAuthrutyUri() {
        return AUTHORITY_URI;
    }
    
    /**
     * Replaces only AUTHORITY_URI; AUTHORITY and the matcher stay as they were.
     */
    protected static void setAuthrutyUri(Uri uri) {
        AUTHORITY_URI = uri;
    }

    /**
     * Rebuilds the matcher under the new authority, so URIs that use the previous authority no
     * longer match any case and are rejected.
     */
    public static void setAuth(String changeAuth) {
        AUTHORITY = changeAuth;
        AUTHORITY_URI =  Uri.parse("content://" + AUTHORITY);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY,"calllog",CALLLOGS_INDEX);
        uriMatcher.addURI(AUTHORITY,"calllog/#",CALLLOG_ID_INDEX);
    }
    
    /**
     * callLog url
     */
    private static final int CALLLOGS_INDEX = 1;
    /**
     * id uri
     */
    private static final int CALLLOG_ID_INDEX = 2;
    /**
     * Shared by every provider instance and replaced wholesale by setAuth.
     */
    private static UriMatcher uriMatcher;
    /** if add new table,need modify DATABASE_VERSION*/
    public static final String CALLLOG_TABLE = "eab_calllog";
    private static final String TAG = "RichAddressBookProvider";

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY,"calllog",CALLLOGS_INDEX);
        // "#" matches only a numeric segment: "calllog/7" maps to CALLLOG_ID_INDEX, while
        // "calllog/abc" matches nothing.
        uriMatcher.addURI(AUTHORITY,"calllog/#",CALLLOG_ID_INDEX);
    }
    
    private DatabaseHelper openHelper;

    static class DatabaseHelper extends SQLiteOpenHelper{
        private static final String DATABASE_NAME = "eab.db";
        /**
         * Raising this value runs onUpgrade on existing databases, which discards all stored
         * call-log rows.
         */
        private static final int DATABASE_VERSION = 11;

        public DatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createDb(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Cursor c = null;
            try {
                // Every table whose name starts with "eab_calllog" is dropped, including any with
                // a longer name such as "eab_calllog_old".
                c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name", null); //$NON-NLS-1$
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    if (name.startsWith("eab_calllog")) { //$NON-NLS-1$
                        db.execSQL("DROP TABLE " + name); //$NON-NLS-1$
                    }
                }
            } catch (Exception e) {
                // A failure here is only logged; createDb still runs, and CREATE TABLE IF NOT
                // EXISTS keeps any table that was not dropped.
                LogApi.e(TAG, "onUpgrade exception : " + e.getMessage());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            createDb(db);
        }

        private void createDb(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS "   //$NON-NLS-1$
                    + CALLLOG_TABLE
                    + " (" + "_id" + " integer primary key autoincrement, "
                    + "contact_number" + " TEXT, "
                    + "calls_id" + " TEXT, "
                    + "type" + " TEXT)");
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = -1;
        SQLiteDatabase db = openHelper.getWritableDatabase();
        switch(uriMatcher.match(uri)){
        case CALLLOGS_INDEX:
            count = db.delete(CALLLOG_TABLE, where, whereArgs);
            break;

        case CALLLOG_ID_INDEX:
            // For ".../calllog/7" the path segments are ["calllog", "7"], so id is "7"; with where
            // "type = ?" the clause becomes "_id = 7 AND (type = ?)", and whereArgs fill only the
            // caller's placeholders.
            String id = uri.getPathSegments().get(1);
            count = db.delete(CALLLOG_TABLE,
                    "_id"
                    +" = "+id+(!TextUtils.isEmpty(where)?" AND ("+where+')':""),
                    whereArgs);
            break;

        default:
            throw new IllegalArgumentException("delete unsupportted uri : "+ uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened or created on the first
        // getWritableDatabase call.
        openHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type = "";
        switch(uriMatcher.match(uri)){
        case CALLLOGS_INDEX:
            type = "vnd.android.cursor.dir/com.huawei.rcs.calllog";
            break;

        case CALLLOG_ID_INDEX:
            type = "vnd.android.cursor.item/com.huawei.rcs.calllog";
            break;

        default:
            throw new IllegalArgumentException("getType unsupported uri :  "+ uri);
        }
        return type;
    }

    @Override
    public int update(Uri uri, ContentValues values, 
            String where, String[] whereArgs) {
        int count = -1;
        String id = null;
        SQLiteDatabase db = openHelper.getWritableDatabase();

        switch(uriMatcher.match(uri)){
        case CALLLOGS_INDEX:
            count = db.update(CALLLOG_TABLE, values, where, whereArgs);
            break;

        case CALLLOG_ID_INDEX:
            id = uri.getPathSegments().get(1);

            // Same clause building as delete: the id from the URI is ANDed with the caller's
            // where, if one is given.
            count = db.update(CALLLOG_TABLE, values, 
                    "_id"
                    +" = "+id+(!TextUtils.isEmpty(where)?" AND ("+where+')':"") 
                    ,whereArgs);
            break;
        default:
            throw new IllegalArgumentException("update unsupported uri :  "+ uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // A failure is logged and rethrown as a new FileNotFoundException that carries no
            // message from the original.
            return openFileHelper(uri, mode);
        } catch (FileNotFoundException e) {
            LogApi.e(TAG, "openFile file not found exception");
            throw new FileNotFoundException();
        }
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        switch(uriMatcher.match(uri)) {
        case CALLLOGS_INDEX:  
        // Both patterns insert a new row; an id in the URI is ignored and SQLite assigns _id.
        case CALLLOG_ID_INDEX:
            long rowId = db.insert(CALLLOG_TABLE, null, values);
            // SQLiteDatabase.insert returns -1 on failure, and autoincrement ids start at 1, so
            // any positive value is the new row.
            if(rowId > 0){
                // The returned URI is built from RichCalllogData.CONTENT_URI, not from the request
                // URI.
                Uri rowUri = ContentUris.withAppendedId(RichCalllogData.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(rowUri,null);
                return rowUri;
            }else{
                throw new SQLException("insert uri : "+uri);
            }
        default:
            throw new SQLException("insert uri : "+uri);
        }

    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // super.applyBatch calls this provider's insert, update and delete, which take the same
        // helper's database, so every operation joins this transaction; if one throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, 
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderString = "";

        switch(uriMatcher.match(uri)){
        case CALLLOGS_INDEX:
            qb.setTables(CALLLOG_TABLE);
            // When the caller passes no sort order, rows are ordered by contact_number.
            orderString = !TextUtils.isEmpty(sortOrder) ? sortOrder
                    : "contact_number";
            break;
        case CALLLOG_ID_INDEX:
            qb.setTables(CALLLOG_TABLE);
            // The row filter from the URI is ANDed with any selection the caller passes.
            qb.appendWhere("_id" + " = "+uri.getPathSegments().get(1));
            orderString = !TextUtils.isEmpty(sortOrder) ? sortOrder
                    : "contact_number";
            break;
        default:
            throw new IllegalArgumentException("query unknown uri :  "+ uri);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,  orderString);
        if (c != null)
            c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
}
