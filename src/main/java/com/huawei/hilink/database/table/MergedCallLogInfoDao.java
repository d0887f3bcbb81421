package com.huawei.hilink.database.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table MERGED_CALL_LOG_INFO. Merged call log entries; logInfo holds the AES-encrypted JSON of one merged log.
 */
public class MergedCallLogInfoDao extends AbstractDao<MergedCallLogInfo, Long> {
    /**
     * table name stands for merged_call_log_info.
     */
    public static final String TABLENAME = "MERGED_CALL_LOG_INFO";

    /**
     * Properties of MergedCallLogInfo Object.
     */
    public static class Properties {
        public static final Property LogId = new Property(0, long.class, "logId", true, "LOG_ID");

        public static final Property LogInfo = new Property(1, String.class, "logInfo", false, "LOG_INFO");
    }

    public MergedCallLogInfoDao(DaoConfig config) {
        super(config);
    }

    public MergedCallLogInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MERGED_CALL_LOG_INFO\" (" +
                "\"LOG_ID\" INTEGER PRIMARY KEY ," +
                "\"LOG_INFO\" TEXT );");
    }

    /**
     * Drops table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MERGED_CALL_LOG_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MergedCallLogInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getLogId());
        String logInfo = entity.getLogInfo();
        if (logInfo != null) {
            stmt.bindString(2, logInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MergedCallLogInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getLogId());
        String logInfo = entity.getLogInfo();
        if (logInfo != null) {
            stmt.bindString(2, logInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MergedCallLogInfo readEntity(Cursor cursor, int offset) {
        return new MergedCallLogInfo(
            cursor.getLong(offset + 0), // logId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // logInfo
        );
    }

    @Override
    public void readEntity(Cursor cursor, MergedCallLogInfo entity, int offset) {
        entity.setLogId(cursor.getLong(offset + 0));
        entity.setLogInfo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(MergedCallLogInfo entity, long rowId) {
        entity.setLogId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MergedCallLogInfo entity) {
        if (entity != null) {
            return entity.getLogId();
        }
        return null;
    }

    @Override
    public boolean hasKey(MergedCallLogInfo entity) {
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
