/*
 * Maps AppUpgradeInfo key and value pairs to the APP_UPGRADE_INFO table for greenDAO. The table
 * has an autoincrement _id and no unique constraint on KEY, so several rows may hold the same key.
 * Column i of the CREATE statement is bound at parameter i + 1 and read at cursor offset + i, and
 * after an insert the new row id is copied back into the entity.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


public class AppUpgradeInfoDao extends AbstractDao<AppUpgradeInfo, Long> {

    public static final String TABLENAME = "APP_UPGRADE_INFO";

    public AppUpgradeInfoDao(DaoConfig config) {
        super(config);
    }

    public AppUpgradeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added so creating over an existing table is a
        // no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_UPGRADE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VALUE\" TEXT);"); // 2: value
    }

    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added when ifExists is true, so dropping an absent table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_UPGRADE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppUpgradeInfo entity) {
        // Clearing first leaves a null key or value unbound, so it is written as NULL rather than
        // a value left from an earlier bind.
        stmt.clearBindings();
        
        stmt.bindLong(1, entity.getId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppUpgradeInfo entity) {
        stmt.clearBindings();
        
        stmt.bindLong(1, entity.getId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public AppUpgradeInfo readEntity(Cursor cursor, int offset) {
        // With offset 0, key comes from column 1 and value from column 2; a NULL column yields a
        // null string.
        AppUpgradeInfo entity = new AppUpgradeInfo(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppUpgradeInfo entity, int offset) {
        // Updates an existing entity in place with the same column positions as the
        // constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppUpgradeInfo entity, long rowId) {
        // Stores the row id SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppUpgradeInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppUpgradeInfo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Positions 0 to 2 match the column order in createTable and the offsets used by bindValues
     * and readEntity; only Id is the primary key, on _id.
     */
    public static class Properties {

        public static final Property Id = new Property(0, long.class, "id", true, "_id");

        public static final Property Key = new Property(1, String.class, "key", false, "KEY");

        public static final Property Value = new Property(2, String.class, "value", false, "VALUE");
    }
}
