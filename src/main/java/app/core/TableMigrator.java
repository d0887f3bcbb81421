/*
 * Upgrades a greenDAO database while keeping rows. It creates the listed DAO tables, copies each
 * table to a <name>_TEMP table, then drops and recreates every DaoMaster table. For each table it
 * copies back only the columns that exist in both the old and the new layout, then drops the temp
 * copy. The static hasError flag links these steps: when a step fails, it sets the flag, and later
 * copy steps are skipped.
 */
package app.core;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.hilink.database.table.DaoMaster;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * TableMigrator class
 *
 */
public class TableMigrator {
    private static final String TAG = TableMigrator.class.getSimpleName();

    /**
     * Static and volatile, so every call shares it; migrate resets it at the start of each run.
     */
    private static volatile boolean hasError = false;

    private TableMigrator() {
        // empty structure
    }

    /**
     * Upgrade database
     *
     * @param db Database connection
     * @param clsList Class list
     */
    public static void migrate(Database db, List<Class<? extends AbstractDao<?, ?>>> clsList) {
        // A null database is left untouched. clsList must be non-null because isEmpty is called on
        // it.
        if (db == null) {
            return;
        }
        hasError = false;

        /** create temporary table */
        if (!clsList.isEmpty()) {
            // Each DAO class must declare a static createTable(Database, boolean), because
            // invoke is called with a null target. The first failure stops the loop and skips the
            // backup step.
            try {
                for (Class<? extends AbstractDao<?, ?>> clazz : clsList) {
                    Method parseDataMethod = clazz.getDeclaredMethod("createTable",
                            Database.class, boolean.class);
                    parseDataMethod.invoke(null, db, true);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                hasError = true;
                AppLogger.errorLog(TAG, "create fail");
            }
        }

        if (!hasError) {
            /** Copy the old table to the temporary table */
            for (int index = 0; index < clsList.size(); index++) {
                // DaoConfig reads the table name and the column properties from the DAO class.
                DaoConfig info = new DaoConfig(db, clsList.get(index));
                // original table name
                String originalTable = info.tablename;
                // temporary table name
                String tempTable = info.tablename.concat("_TEMP");
                // Example: table NOTE gives "CREATE TEMP TABLE NOTE_TEMP AS SELECT * FROM NOTE;";
                // a TEMP table exists only on this connection.
                String backSql =
                        String.format(Locale.ENGLISH,
                                "CREATE TEMP TABLE %s AS SELECT * FROM %s;",
                                tempTable,
                                originalTable);
                // Each backup runs in its own transaction. On failure, endTransaction rolls it
                // back and the loop stops, leaving only the earlier tables backed up.
                db.beginTransaction();
                try {
                    db.execSQL(backSql);
                    db.setTransactionSuccessful();
                } catch (SQLException ex) {
                    hasError = true;
                    AppLogger.errorLog(TAG, "gen temp fail");
                } finally {
                    db.endTransaction();
                }
                if (hasError) {
                    break;
                }
            }
        }

        /** drop old table and create new one */
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);

        if (!hasError) {
            /** copy data from temporary table to new table and delete temporary table */
            for (int index = 0; index < clsList.size(); index++) {
                DaoConfig info = new DaoConfig(db, clsList.get(index));
                // original table name
                String originalTable = info.tablename;
                // temporary table name
                String tempTable = info.tablename.concat("_TEMP");
                /**
                 * Find all fields of the old table that also exist in the new table, and
                 * restore data from this order
                 */
                List<String> oldColumns = queryColumns(db, tempTable);
                // Column order follows the new properties. Example: old columns [_id, NAME, AGE]
                // and new properties [_id, NAME, EMAIL] give "_id,NAME", so AGE is dropped and
                // EMAIL is left to its column default.
                List<String> intersection = new ArrayList<>(oldColumns.size());
                for (int col = 0; col < info.properties.length; ++col) {
                    String columnName = info.properties[col].name;
                    if (oldColumns.contains(columnName)) {
                        intersection.add(columnName);
                    }
                }
                db.beginTransaction();
                try {
                    // When the tables share no columns, no rows are copied, but the temp table is
                    // still dropped.
                    if (intersection.size() > 0) {
                        String columnStr = TextUtils.join(",", intersection);
                        String sqlExeString = String.format(Locale.ENGLISH,
                                "INSERT INTO %s (%s) SELECT %s FROM %s;",
                                originalTable,
                                columnStr,
                                columnStr,
                                tempTable);
                        db.execSQL(sqlExeString);
                    }

                    String dropSql = String.format(Locale.ENGLISH,
                            "DROP TABLE %s",
                            tempTable);
                    // The drop shares the insert's transaction, so if the insert fails both roll
                    // back and the temp table remains.
                    db.execSQL(dropSql);

                    db.setTransactionSuccessful();
                } catch (SQLException ex) {
                    // Unlike the backup loop, this loop moves on to the next table after a
                    // failure.
                    hasError = true;
                    AppLogger.errorLog(TAG, "restore fail");
                } finally {
                    db.endTransaction();
                }
            }
        }


    }

    private static List<String> queryColumns(Database db, String tableName) {
        // LIMIT 0 returns no rows, but the cursor still reports the column names. tableName is
        // concatenated into the SQL directly.
        final String sql = "SELECT * FROM " + tableName + " limit " + 0;
        List<String> columns = null;
        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor != null && cursor.getColumnCount() > 0) {
                columns = Arrays.asList(cursor.getColumnNames());
            }
        }
        // A null cursor or a cursor with no columns gives an empty list, so nothing is restored
        // for that table.
        return columns == null ? new ArrayList<>(0) : columns;
    }
}
