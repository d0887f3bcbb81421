/*
 * Reads from a ContentProvider using parameters captured by its Builder. The constructor copies
 * them; getValue returns the first column of the first row, and getValues turns every row into a
 * map keyed by projection names. Both reads hold one static lock, so queries from all instances
 * run one at a time. Both return empty results instead of throwing when context or uri is missing
 * or the query fails with SQLiteException or IllegalArgumentException.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderQuery {
    private static final String TAG = ProviderQuery.class.getSimpleName();

    private static final Object lock = new Object();

    private Context context;

    private Uri uri;

    private String[] projection;

    private String selection;

    private String[] selectionArgs;

    private String sortOrder;

    private ContentValues values;

    private String groupBy;

    /**
     * 查询类构造
     *
     * @param builder builder
     */
    public ProviderQuery(Builder builder) {
        context = builder.context;
        uri = builder.uri;
        projection = builder.projection;
        selection = builder.selection;
        selectionArgs = builder.selectionArgs;
        sortOrder = builder.sortOrder;
        values = builder.values;
        groupBy = builder.groupBy;
    }

    /**
     * Returns an empty string when no row matches, the cursor is null or the query throws one of
     * the caught exceptions.
     */
    public String getValue() {
        if (context == null || uri == null) {
            AppLogger.warnLog(TAG, "getValueByContentProvider, conditions are null");
            return "";
        }
        synchronized (lock) {
            String result = "";
            // try-with-resources closes the cursor on every exit path.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, selection
                    , selectionArgs, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }
            } catch (SQLiteException | IllegalArgumentException exception) {
                AppLogger.errorLog(TAG, "getValueByContentProvider error, run time exception");
            }
            return result;
        }
    }

    /**
     * Row i's column j is stored under projection[j], so projection must be set and list the
     * columns in query order. A null cursor gives an immutable empty list. An exception returns
     * the rows collected so far, which is an empty list when the query itself throws.
     */
    public List<Map<String, String>> getValues() {
        if (context == null || uri == null) {
            AppLogger.warnLog(TAG, "context or uri is null");
            return Collections.emptyList();
        }
        List<Map<String, String>> results = new ArrayList<>();
        synchronized (lock) {
            try (Cursor cursor = context.getContentResolver().
                    query(uri, projection, selection, selectionArgs, sortOrder);) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Map<String, String> map = new HashMap<>();
                        for (int i = 0; i < projection.length; i++) {
                            map.put(projection[i], cursor.getString(i));
                        }
                        results.add(map);
                    }
                    return results;
                } else {
                    return Collections.emptyList();
                }
            } catch (SQLiteException | IllegalArgumentException exception) {
                AppLogger.errorLog(TAG, "getValuesContentProvider error, run time exception");
            }
            return results;
        }
    }

    public static final class Builder {
        Context context;
        Uri uri;
        public String[] projection;
        public String selection;
        public String[] selectionArgs;
        String sortOrder;
        ContentValues values;
        String groupBy;

        /**
         * Context and uri are required, and either being null throws IllegalArgumentException.
         * projection, selection and selectionArgs are public fields, set directly after
         * construction.
         */
        public Builder(Context con, Uri uri) {
            if (con == null || uri == null) {
                AppLogger.errorLog(TAG, "necessary params ,if leak one of this , will fail");
                throw new IllegalArgumentException();
            }
            this.context = con;
            this.uri = uri;
        }

        /**
         * construct
         *
         * @return ProviderQuery
         */
        public ProviderQuery build() {
            return new ProviderQuery(this);
        }
    }
}
