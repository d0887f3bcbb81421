/*
 * Maps FamilyCallLog objects to the FAMILY-CALL-LOG SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable set up the schema, the bindValues overloads fill insert and update
 * statements, and readKey and readEntity turn cursor rows back into objects. All of them share one
 * column order, from id at position 0 to version at 17, with statement parameters numbered one
 * higher. The key is a nullable Long: a record without an id is inserted with a NULL _id, SQLite
 * assigns one, and updateKeyAfterInsert copies it back.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


public class FamilyCallLogDao extends AbstractDao<FamilyCallLog, Long> {

    /**
     * The name contains hyphens, so createTable and dropTable wrap it in double quotes for SQLite
     * to read it as one identifier.
     */
    public static final String TABLENAME = "FAMILY-CALL-LOG";

    /**
     * Ordinal i of each Property is the cursor offset read in readEntity and parameter i+1 bound
     * in bindValues. Id is the only boxed type, which lets it be null.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property CallLogId = new Property(1, long.class, "callLogId", false, "CALL_LOG_ID");
        public static final Property LocalDeviceId = new Property(2, String.class, "localDeviceId", false, "LOCAL_DEVICE_ID");
        public static final Property LocalDeviceCommId = new Property(3, String.class, "localDeviceCommId", false, "LOCAL_DEVICE_COMM_ID");
        public static final Property RemoteDeviceCommId = new Property(4, String.class, "remoteDeviceCommId", false, "REMOTE_DEVICE_COMM_ID");
        public static final Property RemotePhoneNumber = new Property(5, String.class, "remotePhoneNumber", false, "REMOTE_PHONE_NUMBER");
        public static final Property RemoteDeviceType = new Property(6, int.class, "remoteDeviceType", false, "REMOTE_DEVICE_TYPE");
        public static final Property LocalDeviceType = new Property(7, int.class, "localDeviceType", false, "LOCAL_DEVICE_TYPE");
        public static final Property CallDirection = new Property(8, int.class, "callDirection", false, "CALL_DIRECTION");
        public static final Property CallType = new Property(9, int.class, "callType", false, "CALL_TYPE");
        public static final Property CallStartTime = new Property(10, long.class, "callStartTime", false, "CALL_START_TIME");
        public static final Property CallDuration = new Property(11, int.class, "callDuration", false, "CALL_DURATION");
        public static final Property CallReason = new Property(12, int.class, "callReason", false, "CALL_REASON");
        public static final Property RedFlags = new Property(13, int.class, "redFlags", false, "RED_FLAGS");
        public static final Property MergeFlags = new Property(14, int.class, "mergeFlags", false, "MERGE_FLAGS");
        public static final Property LogState = new Property(15, int.class, "logState", false, "LOG_STATE");
        public static final Property MergedLogId = new Property(16, long.class, "mergedLogId", false, "MERGED_LOG_ID");
        public static final Property Version = new Property(17, long.class, "version", false, "VERSION");
    }

    public FamilyCallLogDao(DaoConfig tableInfo) {
        super(tableInfo);
    }

    public FamilyCallLogDao(DaoConfig tableInfo, DaoSession daoSession) {
        // The session goes to AbstractDao only; this DAO keeps no session field and joins no other
        // table.
        super(tableInfo, daoSession);
    }

    /**
     * Creates the table without indexes. _id has no NOT NULL, so an insert that binds no id stores
     * NULL there and SQLite replaces it with a new row id. The four string columns accept NULL,
     * and all other columns are NOT NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY-CALL-LOG\" (" +
                                   "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                                   "\"CALL_LOG_ID\" INTEGER NOT NULL ," + // 1: callLogId
                                   "\"LOCAL_DEVICE_ID\" TEXT," + // 2: localDeviceId
                                   "\"LOCAL_DEVICE_COMM_ID\" TEXT," + // 3: localDeviceCommId
                                   "\"REMOTE_DEVICE_COMM_ID\" TEXT," + // 4: remoteDeviceCommId
                                   "\"REMOTE_PHONE_NUMBER\" TEXT," + // 5: remotePhoneNumber
                                   "\"REMOTE_DEVICE_TYPE\" INTEGER NOT NULL ," + // 6: remoteDeviceType
                                   "\"LOCAL_DEVICE_TYPE\" INTEGER NOT NULL ," + // 7: localDeviceType
                                   "\"CALL_DIRECTION\" INTEGER NOT NULL ," + // 8: callDirection
                                   "\"CALL_TYPE\" INTEGER NOT NULL ," + // 9: callType
                                   "\"CALL_START_TIME\" INTEGER NOT NULL ," + // 10: callStartTime
                                   "\"CALL_DURATION\" INTEGER NOT NULL ," + // 11: callDuration
                                   "\"CALL_REASON\" INTEGER NOT NULL ," + // 12: callReason
                                   "\"RED_FLAGS\" INTEGER NOT NULL ," + // 13: redFlags
                                   "\"MERGE_FLAGS\" INTEGER NOT NULL ," + // 14: mergeFlags
                                   "\"LOG_STATE\" INTEGER NOT NULL ," + // 15: logState
                                   "\"MERGED_LOG_ID\" INTEGER NOT NULL ," + // 16: mergedLogId
                                   "\"VERSION\" INTEGER NOT NULL );"); // 17: version
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY-CALL-LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FamilyCallLog entity) {
        // A statement can be reused, so bindings are cleared first. Parameters skipped for a null
        // id or null string then go to SQLite as NULL instead of the previous record's values.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so SQLite picks the id on insert; with
        // AUTOINCREMENT that is one above the largest id ever used, e.g. 42 if 41 is the largest.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCallLogId());

        String localDeviceId = entity.getLocalDeviceId();
        if (localDeviceId != null) {
            stmt.bindString(3, localDeviceId);
        }

        String localDeviceCommId = entity.getLocalDeviceCommId();
        if (localDeviceCommId != null) {
            stmt.bindString(4, localDeviceCommId);
        }

        String remoteDeviceCommId = entity.getRemoteDeviceCommId();
        if (remoteDeviceCommId != null) {
            stmt.bindString(5, remoteDeviceCommId);
        }

        String remotePhoneNumber = entity.getRemotePhoneNumber();
        if (remotePhoneNumber != null) {
            stmt.bindString(6, remotePhoneNumber);
        }
        // int fields are widened to long for bindLong; readEntity reads them back with getInt.
        stmt.bindLong(7, entity.getRemoteDeviceType());
        stmt.bindLong(8, entity.getLocalDeviceType());
        stmt.bindLong(9, entity.getCallDirection());
        stmt.bindLong(10, entity.getCallType());
        stmt.bindLong(11, entity.getCallStartTime());
        stmt.bindLong(12, entity.getCallDuration());
        stmt.bindLong(13, entity.getCallReason());
        stmt.bindLong(14, entity.getRedFlags());
        stmt.bindLong(15, entity.getMergeFlags());
        stmt.bindLong(16, entity.getLogState());
        stmt.bindLong(17, entity.getMergedLogId());
        stmt.bindLong(18, entity.getVersion());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FamilyCallLog entity) {
        // Must bind exactly as the SQLiteStatement overload does; keep both in step, because
        // either may be used for a given statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCallLogId());

        String localDeviceId = entity.getLocalDeviceId();
        if (localDeviceId != null) {
            stmt.bindString(3, localDeviceId);
        }

        String localDeviceCommId = entity.getLocalDeviceCommId();
        if (localDeviceCommId != null) {
            stmt.bindString(4, localDeviceCommId);
        }

        String remoteDeviceCommId = entity.getRemoteDeviceCommId();
        if (remoteDeviceCommId != null) {
            stmt.bindString(5, remoteDeviceCommId);
        }

        String remotePhoneNumber = entity.getRemotePhoneNumber();
        if (remotePhoneNumber != null) {
            stmt.bindString(6, remotePhoneNumber);
        }
        stmt.bindLong(7, entity.getRemoteDeviceType());
        stmt.bindLong(8, entity.getLocalDeviceType());
        stmt.bindLong(9, entity.getCallDirection());
        stmt.bindLong(10, entity.getCallType());
        stmt.bindLong(11, entity.getCallStartTime());
        stmt.bindLong(12, entity.getCallDuration());
        stmt.bindLong(13, entity.getCallReason());
        stmt.bindLong(14, entity.getRedFlags());
        stmt.bindLong(15, entity.getMergeFlags());
        stmt.bindLong(16, entity.getLogState());
        stmt.bindLong(17, entity.getMergedLogId());
        stmt.bindLong(18, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, matching the nullable key; otherwise the stored row id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FamilyCallLog readEntity(Cursor cursor, int offset) {
        // Arguments follow the FamilyCallLog constructor order, which equals the column order.
        // NULL string columns become null, and numeric columns are read directly because the
        // schema declares them NOT NULL.
        FamilyCallLog entity = new FamilyCallLog(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // callLogId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localDeviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localDeviceCommId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remoteDeviceCommId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remotePhoneNumber
            cursor.getInt(offset + 6), // remoteDeviceType
            cursor.getInt(offset + 7), // localDeviceType
            cursor.getInt(offset + 8), // callDirection
            cursor.getInt(offset + 9), // callType
            cursor.getLong(offset + 10), // callStartTime
            cursor.getInt(offset + 11), // callDuration
            cursor.getInt(offset + 12), // callReason
            cursor.getInt(offset + 13), // redFlags
            cursor.getInt(offset + 14), // mergeFlags
            cursor.getInt(offset + 15), // logState
            cursor.getLong(offset + 16), // mergedLogId
            cursor.getLong(offset + 17) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FamilyCallLog entity, int offset) {
        // Refreshes an existing instance in place, column by column, with the same mapping as the
        // constructor form, so in-memory changes are overwritten by the stored values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCallLogId(cursor.getLong(offset + 1));
        entity.setLocalDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalDeviceCommId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemoteDeviceCommId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemotePhoneNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemoteDeviceType(cursor.getInt(offset + 6));
        entity.setLocalDeviceType(cursor.getInt(offset + 7));
        entity.setCallDirection(cursor.getInt(offset + 8));
        entity.setCallType(cursor.getInt(offset + 9));
        entity.setCallStartTime(cursor.getLong(offset + 10));
        entity.setCallDuration(cursor.getInt(offset + 11));
        entity.setCallReason(cursor.getInt(offset + 12));
        entity.setRedFlags(cursor.getInt(offset + 13));
        entity.setMergeFlags(cursor.getInt(offset + 14));
        entity.setLogState(cursor.getInt(offset + 15));
        entity.setMergedLogId(cursor.getLong(offset + 16));
        entity.setVersion(cursor.getLong(offset + 17));
    }
    
    @Override
    protected final Long updateKeyAfterInsert(FamilyCallLog entity, long rowId) {
        // Stores the id SQLite chose, so later updates or deletes on this object find its row by
        // key, and hasKey now returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FamilyCallLog entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FamilyCallLog entity) {
        // True once an id is present, whether from the constructor, setId or updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Lets AbstractDao refresh an existing instance through the three-argument readEntity
        // instead of building a new one.
        return true;
    }

}
