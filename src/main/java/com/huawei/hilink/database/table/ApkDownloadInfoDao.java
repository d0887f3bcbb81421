/*
 * Maps ApkDownloadInfo objects to the APK_DOWNLOAD_INFO table for greenDAO: createTable and
 * dropTable manage the schema, the bindValues overloads write an entity's fields into statement
 * parameters, and readEntity and readKey rebuild entities from cursor rows. Each field has one
 * fixed position shared by all of these, so column i in the CREATE statement is read at cursor
 * offset + i and bound at parameter i + 1. After an insert, updateKeyAfterInsert stores the new
 * row id in the entity.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


public class ApkDownloadInfoDao extends AbstractDao<ApkDownloadInfo, Long> {

    public static final String TABLENAME = "APK_DOWNLOAD_INFO";

    public ApkDownloadInfoDao(DaoConfig config) {
        super(config);
    }

    public ApkDownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing; the column order here fixes
        // the positions used below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APK_DOWNLOAD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"PATH\" TEXT," + // 2: path
                "\"NAME\" TEXT," + // 3: name
                "\"LAST_MODIFY\" TEXT," + // 4: lastModify
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"CHILD_TASK_COUNT\" INTEGER NOT NULL ," + // 6: childTaskCount
                "\"CURRENT_LENGTH\" INTEGER NOT NULL ," + // 7: currentLength
                "\"TOTAL_LENGTH\" INTEGER NOT NULL ," + // 8: totalLength
                "\"DATE\" INTEGER NOT NULL ," + // 9: date
                "\"PERCENT\" REAL NOT NULL );"); // 10: percent
    }

    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is absent does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APK_DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ApkDownloadInfo entity) {
        // Clearing first means a null string field skipped below is written as NULL, rather than
        // keeping a value bound to this statement earlier.
        stmt.clearBindings();
        
        stmt.bindLong(1, entity.getId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String lastModify = entity.getLastModify();
        if (lastModify != null) {
            stmt.bindString(5, lastModify);
        }
        // These columns are NOT NULL in the schema and come from primitive getters, so they are
        // always bound; Percent, position 10, goes to parameter 11 as a double.
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getChildTaskCount());
        stmt.bindLong(8, entity.getCurrentLength());
        stmt.bindLong(9, entity.getTotalLength());
        stmt.bindLong(10, entity.getDate());
        stmt.bindDouble(11, entity.getPercent());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ApkDownloadInfo entity) {
        // Same bindings as the DatabaseStatement overload, for a raw SQLite statement; the two
        // must change together or the two write paths would store different columns.
        stmt.clearBindings();
        
        stmt.bindLong(1, entity.getId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String lastModify = entity.getLastModify();
        if (lastModify != null) {
            stmt.bindString(5, lastModify);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getChildTaskCount());
        stmt.bindLong(8, entity.getCurrentLength());
        stmt.bindLong(9, entity.getTotalLength());
        stmt.bindLong(10, entity.getDate());
        stmt.bindDouble(11, entity.getPercent());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's columns, the _id column.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ApkDownloadInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 0, url is read
        // from column 1 and percent from column 10. NULL TEXT columns come back as null, not as
        // empty strings.
        ApkDownloadInfo entity = new ApkDownloadInfo(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastModify
            cursor.getInt(offset + 5), // status
            cursor.getInt(offset + 6), // childTaskCount
            cursor.getLong(offset + 7), // currentLength
            cursor.getLong(offset + 8), // totalLength
            cursor.getLong(offset + 9), // date
            cursor.getFloat(offset + 10) // percent
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ApkDownloadInfo entity, int offset) {
        // Refreshes an existing object in place, using the same positions and null handling as the
        // constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastModify(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setChildTaskCount(cursor.getInt(offset + 6));
        entity.setCurrentLength(cursor.getLong(offset + 7));
        entity.setTotalLength(cursor.getLong(offset + 8));
        entity.setDate(cursor.getLong(offset + 9));
        entity.setPercent(cursor.getFloat(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ApkDownloadInfo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key; for
        // example, a row inserted with row id 5 leaves the entity with id 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ApkDownloadInfo entity) {
        // Returns null only for a null entity; otherwise it returns the entity's id, boxed from
        // its primitive long.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ApkDownloadInfo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The first Property argument is the column position used by bindValues and readEntity; the last
     * is the SQL column name. Only Id passes true, matching the primary key _id.
     */
    public static class Properties {

        public static final Property Id = new Property(0, long.class, "id", true, "_id");

        public static final Property Url = new Property(1, String.class, "url", false, "URL");

        public static final Property Path = new Property(2, String.class, "path", false, "PATH");

        public static final Property Name = new Property(3, String.class, "name", false, "NAME");

        public static final Property LastModify = new Property(4, String.class, "lastModify", false, "LAST_MODIFY");

        public static final Property Status = new Property(5, int.class, "status", false, "STATUS");

        public static final Property ChildTaskCount = new Property(6, int.class, "childTaskCount", false, "CHILD_TASK_COUNT");

        public static final Property CurrentLength = new Property(7, long.class, "currentLength", false, "CURRENT_LENGTH");

        public static final Property TotalLength = new Property(8, long.class, "totalLength", false, "TOTAL_LENGTH");

        public static final Property Date = new Property(9, long.class, "date", false, "DATE");
        
        public static final Property Percent = new Property(10, float.class, "percent", false, "PERCENT");
    }
}
