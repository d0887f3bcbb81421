/*
 * Maps DeviceInfo entities to the DEVICE_INFO SQLite table for greenDAO's AbstractDao. AbstractDao
 * calls the bindValues overloads to write an entity into insert or update statements, and the read
 * methods to rebuild entities from cursor rows. Column position is the shared contract: Properties
 * ordinal n, cursor offset plus n and statement parameter n+1 all name the same column. Besides
 * plain loads it offers deep loads, which LEFT JOIN the DEVICE table on DEV_ID, read both column
 * sets from one row and attach the Device to the DeviceInfo. Deep loading and attachEntity depend
 * on the DaoSession passed to the two-argument constructor.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;


public class DeviceInfoDao extends AbstractDao<DeviceInfo, Long> {

    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * The first Property argument is the column ordinal, used as the cursor offset in readEntity.
     * Id is the primary key and is stored in the _id column.
     */
    public static class Properties {
        public static final Property Id = new Property(0, long.class, "id", true, "_id");
        public static final Property DevId = new Property(1, String.class, "devId", false, "DEV_ID");
        public static final Property Key = new Property(2, String.class, "key", false, "KEY");
        public static final Property Value = new Property(3, String.class, "value", false, "VALUE");
        public static final Property Type = new Property(4, String.class, "type", false, "TYPE");
        public static final Property Safe = new Property(5, boolean.class, "safe", false, "SAFE");
    }

    /**
     * Set only by the two-argument constructor and null with the other one. getSelectDeep,
     * loadCurrentDeep and attachEntity all use it, so deep loading needs the session-taking
     * constructor.
     */
    private DaoSession daoSession;

    public DeviceInfoDao(DaoConfig tableInfo) {
        super(tableInfo);
    }

    public DeviceInfoDao(DaoConfig tableInfo, DaoSession daoSession) {
        super(tableInfo, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the table plus indexes on DEV_ID and KEY. The same IF NOT EXISTS prefix goes into
     * all three statements, so with ifNotExists true a second call on an existing schema does not
     * fail. DEV_ID is also the column the deep-load join matches on.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" +
                                   "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," +  // 0: id
                                   "\"DEV_ID\" TEXT," +  // 1: devId
                                   "\"KEY\" TEXT," +  // 2: key
                                   "\"VALUE\" TEXT NOT NULL ," +  // 3: value
                                   "\"TYPE\" TEXT NOT NULL ," +  // 4: type
                                   "\"SAFE\" INTEGER NOT NULL );");  // 5: safe
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEVICE_INFO_DEV_ID ON \"DEVICE_INFO\"" +
                                   " (\"DEV_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEVICE_INFO_KEY ON \"DEVICE_INFO\"" +
                                   " (\"KEY\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // A statement can be reused for several entities, so bindings are cleared first. A
        // parameter skipped below for a null devId or key then reaches SQLite as NULL rather than
        // keeping an earlier entity's value.
        stmt.clearBindings();
 
        // The primitive id is bound unconditionally. Parameter indexes are 1-based, one past the
        // Properties ordinal.
        stmt.bindLong(1, entity.getId());
 
        String devId = entity.getDevId();
        if (devId != null) {
            stmt.bindString(2, devId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        // value and type are bound without null checks, so the entity must carry non-null strings
        // for these NOT NULL columns.
        stmt.bindString(4, entity.getValue());
        stmt.bindString(5, entity.getType());
        // safe is stored in the INTEGER column as 1 or 0.
        stmt.bindLong(6, entity.getSafe() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // Binds exactly as the SQLiteStatement overload does; keep the two in step, because either
        // may be used for a given statement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String devId = entity.getDevId();
        if (devId != null) {
            stmt.bindString(2, devId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        stmt.bindString(4, entity.getValue());
        stmt.bindString(5, entity.getType());
        stmt.bindLong(6, entity.getSafe() ? 1L : 0L);
    }

    @Override
    protected final void attachEntity(DeviceInfo entity) {
        super.attachEntity(entity);
        // Hands each attached entity this DAO's session, which is null if the one-argument
        // constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is NOT NULL, so the key is read without a null check.
        return cursor.getLong(offset);
    }

    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        // Reads six columns starting at offset. NULL devId or key become null, and safe is true
        // for any non-zero stored value, e.g. 1 gives true and 0 gives false.
        DeviceInfo obj = new DeviceInfo(
            cursor.getLong(offset), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // devId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.getString(offset + 3), // value
            cursor.getString(offset + 4), // type
            cursor.getShort(offset + 5) != 0 // safe
        );
        return obj;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDevId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.getString(offset + 3));
        entity.setType(cursor.getString(offset + 4));
        entity.setSafe(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity and returns it as the key,
        // e.g. rowId 7 makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceInfo entity) {
        // The id is a primitive long with no unset state to test, so this DAO throws rather than
        // answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Cached deep SELECT text, built on first use by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // Built lazily because it needs the Device DAO from daoSession. DEVICE_INFO columns come
        // first under alias T, then DEVICE columns under T0. The LEFT JOIN keeps info rows that
        // have no matching device, and the trailing space lets callers append a WHERE clause
        // directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDeviceDao().getAllColumns());
            builder.append(" FROM DEVICE_INFO T");
            builder.append(" LEFT JOIN DEVICE T0 ON T.\"DEV_ID\"=T0.\"DEV_ID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
 
    protected DeviceInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        // The DeviceInfo part is read from offset 0 and the Device part right after it.
        // DEVICE_INFO has six columns, so the Device columns start at index 6.
        DeviceInfo entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;
 
        Device device = loadCurrentOther(daoSession.getDeviceDao(), cursor, offset);
        entity.setDevice(device);
 
        return entity;
    }

    /**
     * Loads one DeviceInfo by primary key with its Device joined in. A null key or no matching row
     * gives null, and more than one row throws IllegalStateException.
     */
    public DeviceInfo loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }
 
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds a T-qualified column=? test for each primary-key column. assertSinglePk ensures
        // there is exactly one, matching the single-element argument array.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
 
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
 
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException(
                    "Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock=true because no identity-scope lock is held here, unlike in
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the early null return and the exception.
            cursor.close();
        }
    }

    public List<DeviceInfo> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor gives an empty list. Otherwise the identity scope is locked once and
        // sized for count entries around the whole loop, which is why rows load with lock=false;
        // the finally block releases the lock even if a row fails.
        int count = cursor.getCount();
        List<DeviceInfo> list = new ArrayList<DeviceInfo>(count);
 
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<DeviceInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor after reading all rows, whether loading succeeds or throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
 
    /**
     * where is appended verbatim after the join, so it must bring its own keyword and qualify
     * columns with T or T0, e.g. queryDeep("WHERE T.\"KEY\"=?", k). Each ? takes the next
     * selectionArg.
     */
    public List<DeviceInfo> queryDeep(String where, String... selectionArg) {
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
