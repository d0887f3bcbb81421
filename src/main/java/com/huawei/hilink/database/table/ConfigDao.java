/*
 * Stores Config entries as key-value rows in the CONFIG table, keyed by a string key. Each row
 * also carries a type string and a boolean safe flag kept as an INTEGER. The bind and read methods
 * use the same fixed column positions as Properties. Unlike the key, value and type are declared
 * NOT NULL and are bound and read without null handling.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


/**
 * DAO for table CONFIG.
 */
public class ConfigDao extends AbstractDao<Config, String> {
    /**
     * table name stands for config.
     */
    public static final String TABLENAME = "CONFIG";

    /**
     * Properties of Config Object.
     */
    public static class Properties {
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");

        public static final Property Value = new Property(1, String.class, "value", false, "VALUE");

        public static final Property Type = new Property(2, String.class, "type", false, "TYPE");

        /**
         * A boolean field stored in an INTEGER column as 1 or 0.
         */
        public static final Property Safe = new Property(3, boolean.class, "safe", false, "SAFE");
    }

    public ConfigDao(DaoConfig config) {
        super(config);
    }

    public ConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint;
        if (ifNotExists) {
            constraint = "IF NOT EXISTS ";
        } else {
            constraint = "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(constraint);
        stringBuilder.append("\"CONFIG\" (");
        stringBuilder.append("\"KEY\" TEXT PRIMARY KEY NOT NULL ,");
        stringBuilder.append("\"VALUE\" TEXT NOT NULL ,");
        stringBuilder.append("\"TYPE\" TEXT NOT NULL ,");
        // VALUE, TYPE and SAFE are all NOT NULL, so every Config row must carry all three along
        // with its key.
        stringBuilder.append("\"SAFE\" INTEGER NOT NULL );");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * Drops table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Config entity) {
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        // Value and type are bound here without a null check, to fit their NOT NULL columns.
        // Android's bindString rejects a null argument, so a Config with a null value or type
        // fails while binding.
        stmt.bindString(2, entity.getValue());
        stmt.bindString(3, entity.getType());
        // The flag is written as 1 for true and 0 for false.
        stmt.bindLong(4, entity.getSafe() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Config entity) {
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        stmt.bindString(2, entity.getValue());
        stmt.bindString(3, entity.getType());
        stmt.bindLong(4, entity.getSafe() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        String key;
        if (cursor.isNull(offset)) {
            key = null;
        } else {
            key = cursor.getString(offset);
        }
        return key;
    }

    @Override
    public Config readEntity(Cursor cursor, int offset) {
        // Value and type are read with no null check, relying on their NOT NULL columns. The flag
        // is true for any non-zero stored number, so 1 reads as true and 0 as false.
        Config entity = new Config(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.getShort(offset + 3) != 0);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Config entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.getString(offset + 1));
        entity.setType(cursor.getString(offset + 2));
        entity.setSafe(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(Config entity, long rowId) {
        return entity.getKey();
    }

    @Override
    public String getKey(Config entity) {
        if (entity != null) {
            return entity.getKey();
        }
        return null;
    }

    @Override
    public boolean hasKey(Config entity) {
        return entity.getKey() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
