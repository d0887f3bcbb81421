/*
 * Maps FamilyRemoteEntity to a SQLite table through greenDAO. createTable and dropTable manage the
 * schema, bindValues copies an entity's fields into an insert or update statement by position, and
 * the readEntity methods rebuild entities from cursor columns at the same positions. Property
 * ordinals, SQL column order, bind indexes (ordinal plus one) and cursor offsets must stay in
 * step, or values shift into the wrong fields. After an insert, the generated row id is written
 * back into the entity so later updates and deletes can find the row.
 */
package com.huawei.hilink.database.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FamilyRemoteEntityDao extends AbstractDao<FamilyRemoteEntity, Long> {

    /**
     * The name contains a hyphen, so every SQL string here wraps it in double quotes; unquoted, it
     * would not parse as a single identifier.
     */
    public static final String TABLENAME = "FAMILY-REMOTE_ENTITY";

    /**
     * Each Property gives the ordinal, Java type, field name, whether it is the primary key, and
     * the column name; only Id is marked as key, mapped to "_id".
     */
    public static class Properties {
        public final static Property Id =
                new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneNumber =
                new Property(1, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property LastUpdateTime =
                new Property(2, long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property LastRefreshTime =
                new Property(3, long.class, "lastRefreshTime", false, "LAST_REFRESH_TIME");
        public final static Property Flags =
                new Property(4, int.class, "flags", false, "FLAGS");
        public final static Property DeviceTypeSupports =
                new Property(5, String.class, "deviceTypeSupports", false, "DEVICE_TYPE_SUPPORTS");
    }

    public FamilyRemoteEntityDao(DaoConfig config) {
        super(config);
    }

    public FamilyRemoteEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, calling this on an existing table does nothing instead of raising an
     * SQL error. The three primitive-backed columns are NOT NULL because the entity cannot hold
     * null for them, while the Long id and the two strings may be null.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY-REMOTE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PHONE_NUMBER\" TEXT," +
                "\"LAST_UPDATE_TIME\" INTEGER NOT NULL ," +
                "\"LAST_REFRESH_TIME\" INTEGER NOT NULL ," +
                "\"FLAGS\" INTEGER NOT NULL ," +
                "\"DEVICE_TYPE_SUPPORTS\" TEXT);");
    }

    /**
     * With ifExists false, dropping a table that does not exist raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY-REMOTE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FamilyRemoteEntity entity) {
        // Statements are reused across entities, so clearing first makes a null field left unbound
        // here store NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite's AUTOINCREMENT chooses the next row id on
            // insert.
            stmt.bindLong(1, id);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(2, phoneNumber);
        }
        stmt.bindLong(3, entity.getLastUpdateTime());
        stmt.bindLong(4, entity.getLastRefreshTime());
        stmt.bindLong(5, entity.getFlags());

        String deviceTypeSupports = entity.getDeviceTypeSupports();
        if (deviceTypeSupports != null) {
            stmt.bindString(6, deviceTypeSupports);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FamilyRemoteEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(2, phoneNumber);
        }
        stmt.bindLong(3, entity.getLastUpdateTime());
        stmt.bindLong(4, entity.getLastRefreshTime());
        stmt.bindLong(5, entity.getFlags());

        String deviceTypeSupports = entity.getDeviceTypeSupports();
        if (deviceTypeSupports != null) {
            stmt.bindString(6, deviceTypeSupports);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets a caller read this entity's columns from a wider row; offset 0 means the
        // id is the first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FamilyRemoteEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first because getLong and getString cannot
        // return a Java null for SQL NULL in the Long field; the NOT NULL columns are read
        // directly.
        FamilyRemoteEntity entity = new FamilyRemoteEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getLong(offset + 2),
                cursor.getLong(offset + 3),
                cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FamilyRemoteEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastUpdateTime(cursor.getLong(offset + 2));
        entity.setLastRefreshTime(cursor.getLong(offset + 3));
        entity.setFlags(cursor.getInt(offset + 4));
        entity.setDeviceTypeSupports(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(FamilyRemoteEntity entity, long rowId) {
        // rowId is SQLite's generated id, which equals _id because that column is an INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FamilyRemoteEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FamilyRemoteEntity entity) {
        // Expects a non-null entity, unlike getKey, which returns null for a null argument.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows and refresh entities in place.
        return true;
    }

}
