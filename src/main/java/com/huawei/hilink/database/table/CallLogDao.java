/*
 * Maps CallLog objects to rows of the FAMILY-CALLLOG table through greenDAO's AbstractDao, keyed
 * by the string call-log id. createTable and dropTable issue the DDL, and bindValues copies an
 * entity's fields into an insert or update statement in column order. readKey and readEntity turn
 * a cursor row back into a key or an object. Four places share the column positions: the
 * Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes and the 0-based
 * cursor offsets. All four must change together.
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
 * call log data dao.
 */
public class CallLogDao extends AbstractDao<CallLog, String> {
    /**
     * table name stands for call log.
     */
    public static final String TABLENAME = "FAMILY-CALLLOG";

    /**
     * Properties restores the columns of the data table.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag mark this as the key column. Each ordinal here equals
         * the column's position in createTable and is one less than its bind index.
         */
        public static final Property CallLogId = new Property(0, String.class, "callLogId", true, "CALL_LOG_ID");

        public static final Property LocalAccountId = new Property(1, String.class, "localAccountId", false, "LOCAL_ACCOUNT_ID");

        public static final Property LocalCallNumber = new Property(2, String.class, "localCallNumber", false, "LOCAL_CALL_NUMBER");

        public static final Property LocalDeviceId = new Property(3, String.class, "localDeviceId", false, "LOCAL_DEVICE_ID");

        public static final Property PeerAccountId = new Property(4, String.class, "peerAccountId", false, "PEER_ACCOUNT_ID");

        public static final Property PeerCallNumber = new Property(5, String.class, "peerCallNumber", false, "PEER_CALL_NUMBER");

        public static final Property PeerDeviceId = new Property(6, String.class, "peerDeviceId", false, "PEER_DEVICE_ID");

        public static final Property CallType = new Property(7, String.class, "callType", false, "CALL_TYPE");

        public static final Property CallTime = new Property(8, String.class, "callTime", false, "CALL_TIME");

        public static final Property CallDuration = new Property(9, String.class, "callDuration", false, "CALL_DURATION");

        public static final Property CallState = new Property(10, String.class, "callState", false, "CALL_STATE");

        /**
         * Last column: ordinal 11, bound at index 12 and read at offset + 11.
         */
        public static final Property LogState = new Property(11, String.class, "logState", false, "LOG_STATE");
    }

    public CallLogDao(DaoConfig config) {
        super(config);
    }

    public CallLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * create table.
     *
     * @param db       db.
     * @param ifNotExists ifNotExists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS. Calling it on a
        // database that already has the table then does nothing instead of raising an SQL error.
        String constraint;
        if (ifNotExists) {
            constraint = "IF NOT EXISTS ";
        } else {
            constraint = "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        stringBuilder.append(constraint);
        // The table name contains a hyphen, so it must stay in double quotes here and in
        // dropTable. Unquoted, SQLite would parse it as an expression and reject the statement.
        stringBuilder.append("\"FAMILY-CALLLOG\" (");
        // A TEXT primary key, so rows are identified by the caller-supplied id rather than an
        // auto-assigned number. NOT NULL makes inserting a CallLog with a null id fail.
        stringBuilder.append("\"CALL_LOG_ID\" TEXT PRIMARY KEY NOT NULL ,");
        // All other columns are nullable TEXT, matching the String fields of CallLog.
        stringBuilder.append("\"LOCAL_ACCOUNT_ID\" TEXT,");
        stringBuilder.append("\"LOCAL_CALL_NUMBER\" TEXT,");
        stringBuilder.append("\"LOCAL_DEVICE_ID\" TEXT,");
        stringBuilder.append("\"PEER_ACCOUNT_ID\" TEXT,");
        stringBuilder.append("\"PEER_CALL_NUMBER\" TEXT,");
        stringBuilder.append("\"PEER_DEVICE_ID\" TEXT,");
        stringBuilder.append("\"CALL_TYPE\" TEXT,");
        stringBuilder.append("\"CALL_TIME\" TEXT,");
        stringBuilder.append("\"CALL_DURATION\" TEXT,");
        stringBuilder.append("\"CALL_STATE\" TEXT,");
        stringBuilder.append("\"LOG_STATE\" TEXT);");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * drop table.
     *
     * @param db       db.
     * @param ifExists true if exists table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement is a plain DROP TABLE on the quoted name, which fails
        // if the table is missing. With true, IF EXISTS is added and a missing table is tolerated.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY-CALLLOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallLog entity) {
        // The same statement is reused for each entity, so bindings are cleared first. A null
        // field is then simply not bound and is written as NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
        String callLogId = entity.getCallLogId();
        if (callLogId != null) {
            // Bind indexes are 1-based, so column ordinal 0 binds at 1 and ordinal 11 binds at 12.
            stmt.bindString(1, callLogId);
        }
        String localAccountId = entity.getLocalAccountId();
        if (localAccountId != null) {
            stmt.bindString(2, localAccountId);
        }
        String localCallNumber = entity.getLocalCallNumber();
        if (localCallNumber != null) {
            stmt.bindString(3, localCallNumber);
        }
        String localDeviceId = entity.getLocalDeviceId();
        if (localDeviceId != null) {
            stmt.bindString(4, localDeviceId);
        }
        String peerAccountId = entity.getPeerAccountId();
        if (peerAccountId != null) {
            stmt.bindString(5, peerAccountId);
        }
        String peerCallNumber = entity.getPeerCallNumber();
        if (peerCallNumber != null) {
            stmt.bindString(6, peerCallNumber);
        }
        String peerDeviceId = entity.getPeerDeviceId();
        if (peerDeviceId != null) {
            stmt.bindString(7, peerDeviceId);
        }
        String callType = entity.getCallType();
        if (callType != null) {
            stmt.bindString(8, callType);
        }
        String callTime = entity.getCallTime();
        if (callTime != null) {
            stmt.bindString(9, callTime);
        }
        String callDuration = entity.getCallDuration();
        if (callDuration != null) {
            stmt.bindString(10, callDuration);
        }
        String callState = entity.getCallState();
        if (callState != null) {
            stmt.bindString(11, callState);
        }
        String logState = entity.getLogState();
        if (logState != null) {
            stmt.bindString(12, logState);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallLog entity) {
        stmt.clearBindings();
        String callLogId = entity.getCallLogId();
        if (callLogId != null) {
            stmt.bindString(1, callLogId);
        }
        String localAccountId = entity.getLocalAccountId();
        if (localAccountId != null) {
            stmt.bindString(2, localAccountId);
        }
        String localCallNumber = entity.getLocalCallNumber();
        if (localCallNumber != null) {
            stmt.bindString(3, localCallNumber);
        }
        String localDeviceId = entity.getLocalDeviceId();
        if (localDeviceId != null) {
            stmt.bindString(4, localDeviceId);
        }
        String peerAccountId = entity.getPeerAccountId();
        if (peerAccountId != null) {
            stmt.bindString(5, peerAccountId);
        }
        String peerCallNumber = entity.getPeerCallNumber();
        if (peerCallNumber != null) {
            stmt.bindString(6, peerCallNumber);
        }
        String peerDeviceId = entity.getPeerDeviceId();
        if (peerDeviceId != null) {
            stmt.bindString(7, peerDeviceId);
        }
        String callType = entity.getCallType();
        if (callType != null) {
            stmt.bindString(8, callType);
        }
        String callTime = entity.getCallTime();
        if (callTime != null) {
            stmt.bindString(9, callTime);
        }
        String callDuration = entity.getCallDuration();
        if (callDuration != null) {
            stmt.bindString(10, callDuration);
        }
        String callState = entity.getCallState();
        if (callState != null) {
            stmt.bindString(11, callState);
        }
        String logState = entity.getLogState();
        if (logState != null) {
            stmt.bindString(12, logState);
        }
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
    public CallLog readEntity(Cursor cursor, int offset) {
        CallLog entity = new CallLog(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CallLog entity, int offset) {
        entity.setCallLogId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLocalAccountId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalCallNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalDeviceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPeerAccountId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPeerCallNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPeerDeviceId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCallType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCallTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCallDuration(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCallState(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLogState(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final String updateKeyAfterInsert(CallLog entity, long rowId) {
        return entity.getCallLogId();
    }

    @Override
    public String getKey(CallLog entity) {
        if (entity != null) {
            return entity.getCallLogId();
        }
        return null;
    }

    @Override
    public boolean hasKey(CallLog entity) {
        return entity.getCallLogId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
