package com.huawei.hilink.database.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table PHONE_BOOK. Phone book entries of a speaker: call numbers, nickname and password are stored AES-encrypted by DbPhoneBook.
 */
public class PhoneBookDao extends AbstractDao<PhoneBook, String> {
    /**
     * table name stands for phone_book.
     */
    public static final String TABLENAME = "PHONE_BOOK";

    /**
     * Properties of PhoneBook Object.
     */
    public static class Properties {
        public static final Property ContactId = new Property(0, String.class, "contactId", true, "CONTACT_ID");

        public static final Property DeviceType = new Property(1, String.class, "deviceType", false, "DEVICE_TYPE");

        public static final Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");

        public static final Property CallNumber = new Property(3, String.class, "callNumber", false, "CALL_NUMBER");

        public static final Property NextCallNumber = new Property(4, String.class, "nextCallNumber", false, "NEXT_CALL_NUMBER");

        public static final Property NickName = new Property(5, String.class, "nickName", false, "NICK_NAME");

        public static final Property AppDelFlag = new Property(6, int.class, "appDelFlag", false, "APP_DEL_FLAG");

        public static final Property IsNew = new Property(7, int.class, "isNew", false, "IS_NEW");

        public static final Property CallPwd = new Property(8, String.class, "callPwd", false, "CALL_PWD");

        public static final Property AccountId = new Property(9, String.class, "accountId", false, "ACCOUNT_ID");

        public static final Property Remark = new Property(10, String.class, "remark", false, "REMARK");

        public static final Property StartTime = new Property(11, long.class, "startTime", false, "START_TIME");

        public static final Property ActiveTime = new Property(12, int.class, "activeTime", false, "ACTIVE_TIME");
    }

    public PhoneBookDao(DaoConfig config) {
        super(config);
    }

    public PhoneBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PHONE_BOOK\" (" +
                "\"CONTACT_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"DEVICE_TYPE\" TEXT ," +
                "\"DEVICE_ID\" TEXT ," +
                "\"CALL_NUMBER\" TEXT ," +
                "\"NEXT_CALL_NUMBER\" TEXT ," +
                "\"NICK_NAME\" TEXT ," +
                "\"APP_DEL_FLAG\" INTEGER NOT NULL ," +
                "\"IS_NEW\" INTEGER NOT NULL ," +
                "\"CALL_PWD\" TEXT ," +
                "\"ACCOUNT_ID\" TEXT ," +
                "\"REMARK\" TEXT ," +
                "\"START_TIME\" INTEGER NOT NULL ," +
                "\"ACTIVE_TIME\" INTEGER NOT NULL );");
    }

    /**
     * Drops table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONE_BOOK\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PhoneBook entity) {
        stmt.clearBindings();
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(1, contactId);
        }
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(2, deviceType);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        String callNumber = entity.getCallNumber();
        if (callNumber != null) {
            stmt.bindString(4, callNumber);
        }
        String nextCallNumber = entity.getNextCallNumber();
        if (nextCallNumber != null) {
            stmt.bindString(5, nextCallNumber);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
        stmt.bindLong(7, entity.getAppDelFlag());
        stmt.bindLong(8, entity.getIsNew());
        String callPwd = entity.getCallPwd();
        if (callPwd != null) {
            stmt.bindString(9, callPwd);
        }
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(10, accountId);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(11, remark);
        }
        stmt.bindLong(12, entity.getStartTime());
        stmt.bindLong(13, entity.getActiveTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PhoneBook entity) {
        stmt.clearBindings();
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(1, contactId);
        }
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(2, deviceType);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(3, deviceId);
        }
        String callNumber = entity.getCallNumber();
        if (callNumber != null) {
            stmt.bindString(4, callNumber);
        }
        String nextCallNumber = entity.getNextCallNumber();
        if (nextCallNumber != null) {
            stmt.bindString(5, nextCallNumber);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
        stmt.bindLong(7, entity.getAppDelFlag());
        stmt.bindLong(8, entity.getIsNew());
        String callPwd = entity.getCallPwd();
        if (callPwd != null) {
            stmt.bindString(9, callPwd);
        }
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(10, accountId);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(11, remark);
        }
        stmt.bindLong(12, entity.getStartTime());
        stmt.bindLong(13, entity.getActiveTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PhoneBook readEntity(Cursor cursor, int offset) {
        return new PhoneBook(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // contactId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // callNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nextCallNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickName
            cursor.getInt(offset + 6), // appDelFlag
            cursor.getInt(offset + 7), // isNew
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // callPwd
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // accountId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // remark
            cursor.getLong(offset + 11), // startTime
            cursor.getInt(offset + 12) // activeTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, PhoneBook entity, int offset) {
        entity.setContactId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDeviceType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCallNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNextCallNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAppDelFlag(cursor.getInt(offset + 6));
        entity.setIsNew(cursor.getInt(offset + 7));
        entity.setCallPwd(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAccountId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRemark(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStartTime(cursor.getLong(offset + 11));
        entity.setActiveTime(cursor.getInt(offset + 12));
    }

    @Override
    protected final String updateKeyAfterInsert(PhoneBook entity, long rowId) {
        return entity.getContactId();
    }

    @Override
    public String getKey(PhoneBook entity) {
        if (entity != null) {
            return entity.getContactId();
        }
        return null;
    }

    @Override
    public boolean hasKey(PhoneBook entity) {
        return entity.getContactId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
