/*
 * Maps FamilyLocalDevice objects to rows of one SQLite table for greenDAO's AbstractDao. The
 * static createTable and dropTable manage the schema. The two bindValues overloads copy an
 * entity's eighteen fields into insert or update statements. The readEntity pair either build a
 * new entity from a cursor row or refill an existing one. All of these share one column order,
 * fixed by the ordinals in Properties: statement slot n + 1 and cursor column offset + n hold the
 * property with ordinal n. After an insert, updateKeyAfterInsert writes the row id back into the
 * entity, and getKey and hasKey read it so AbstractDao can address that row later.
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
 * The type arguments tie this DAO to FamilyLocalDevice rows whose primary key is the nullable _id
 * column, exposed as a Long.
 */
public class FamilyLocalDeviceDao extends AbstractDao<FamilyLocalDevice, Long> {
    /**
     * The hyphen in this name is why every statement below wraps it in double quotes; unquoted,
     * SQLite would read the hyphen as a minus sign rather than as part of one identifier.
     */
    public static final String TABLENAME = "FAMILY-LOCAL_DEVICE";

    /**
     * Properties of entity FamilyLocalDevice.<br/>
     */
    public static class Properties {
        /** 数据库编号 */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /** 设备编号 */
        public static final Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        /** 用户名 */
        public static final Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        /** 昵称 */
        public static final Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        /** 设备类型名称 */
        public static final Property DeviceTypeName = new Property(4, String.class, "deviceTypeName", false, "DEVICE_TYPE_NAME");
        /** 终端型号 */
        public static final Property DeviceModel = new Property(5, String.class, "deviceModel", false, "DEVICE_MODEL");
        /** 设备档案 */
        public static final Property ProfileStr = new Property(6, String.class, "profileStr", false, "PROFILE_STR");
        /** 手机号码 */
        public static final Property PhoneNumber = new Property(7, String.class, "phoneNumber", false, "PHONE_NUMBER");
        /** 用户选择的号码 */
        public static final Property SelectedNumberStr = new Property(8, String.class, "selectedNumberStr", false, "SELECTED_NUMBER_STR");
        /**
         * Like every property, its ordinal (9) fixes its place in the shared column order: column
         * 9 in createTable, bind slot 10 in bindValues and cursor column offset + 9 in readEntity.
         * Changing an ordinal without changing those three places breaks the mapping.
         */
        public static final Property DeviceComId = new Property(9, String.class, "deviceComId", false, "DEVICE_COM_ID");
        /** 策略 */
        public static final Property PolicyStr = new Property(10, String.class, "policyStr", false, "POLICY_STR");
        /** 备注 */
        public static final Property Remark = new Property(11, String.class, "remark", false, "REMARK");
        /** 最后登录时间 */
        public static final Property LatestLoginTime = new Property(12, long.class, "latestLoginTime", false, "LATEST_LOGIN_TIME");
        /** 版本号 */
        public static final Property Version = new Property(13, long.class, "version", false, "VERSION");
        /** 设备索引 */
        public static final Property DeviceIndex = new Property(14, int.class, "deviceIndex", false, "DEVICE_INDEX");
        /** 设备状态 */
        public static final Property DeviceStatus = new Property(15, int.class, "deviceStatus", false, "DEVICE_STATUS");
        /** 设备类型 */
        public static final Property DeviceType = new Property(16, int.class, "deviceType", false, "DEVICE_TYPE");
        /** 是否私有 */
        public static final Property IsPrivate = new Property(17, boolean.class, "isPrivate", false, "IS_PRIVATE");
    }


    /**
     * Forwards the config, which carries the table and column metadata AbstractDao works from.
     */
    public FamilyLocalDeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor, but also passes AbstractDao the session this DAO belongs to.
     */
    public FamilyLocalDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals, because readEntity reads by
        // position. The five numeric columns and IS_PRIVATE are NOT NULL, which lets readEntity
        // read them without isNull checks, while the text columns may hold NULL. AUTOINCREMENT on
        // _id makes SQLite pick a new id when an insert leaves it null.
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY-LOCAL_DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_ID\" TEXT," + // 1: deviceId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"DEVICE_TYPE_NAME\" TEXT," + // 4: deviceTypeName
                "\"DEVICE_MODEL\" TEXT," + // 5: deviceModel
                "\"PROFILE_STR\" TEXT," + // 6: profileStr
                "\"PHONE_NUMBER\" TEXT," + // 7: phoneNumber
                "\"SELECTED_NUMBER_STR\" TEXT," + // 8: selectedNumberStr
                "\"DEVICE_COM_ID\" TEXT," + // 9: deviceComId
                "\"POLICY_STR\" TEXT," + // 10: policyStr
                "\"REMARK\" TEXT," + // 11: remark
                "\"LATEST_LOGIN_TIME\" INTEGER NOT NULL ," + // 12: latestLoginTime
                "\"VERSION\" INTEGER NOT NULL ," + // 13: version
                "\"DEVICE_INDEX\" INTEGER NOT NULL ," + // 14: deviceIndex
                "\"DEVICE_STATUS\" INTEGER NOT NULL ," + // 15: deviceStatus
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 16: deviceType
                "\"IS_PRIVATE\" INTEGER NOT NULL );"); // 17: isPrivate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS, so dropping a table that is
        // not there succeeds silently; with false it fails instead.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY-LOCAL_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(final DatabaseStatement stmt, final FamilyLocalDevice entity) {
        // The same statement can be bound for many entities, so old bindings are cleared first.
        // Otherwise a null field here would skip its bind and keep the previous entity's value
        // instead of writing NULL.
        stmt.clearBindings();
        Number id = entity.getId();
        // A null id leaves slot 1 unbound, which SQLite treats as NULL, so an insert gets a
        // generated AUTOINCREMENT key; a non-null id is written as given.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }

        // Each text field follows the same pattern. Its bind slot is its ordinal + 1 (deviceId,
        // ordinal 1, goes to slot 2), and a null value is left unbound so the column stores NULL.
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String deviceTypeName = entity.getDeviceTypeName();
        if (deviceTypeName != null) {
            stmt.bindString(5, deviceTypeName);
        }

        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(6, deviceModel);
        }

        String profileStr = entity.getProfileStr();
        if (profileStr != null) {
            stmt.bindString(7, profileStr);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(8, phoneNumber);
        }

        String selectedNumberStr = entity.getSelectedNumberStr();
        if (selectedNumberStr != null) {
            stmt.bindString(9, selectedNumberStr);
        }

        String deviceComId = entity.getDeviceComId();
        if (deviceComId != null) {
            stmt.bindString(10, deviceComId);
        }

        String policyStr = entity.getPolicyStr();
        if (policyStr != null) {
            stmt.bindString(11, policyStr);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }
        // The primitive fields have no null case and are bound on every call, which their NOT NULL
        // columns require. The int getters widen to long for bindLong.
        stmt.bindLong(13, entity.getLatestLoginTime());
        stmt.bindLong(14, entity.getVersion());
        stmt.bindLong(15, entity.getDeviceIndex());
        stmt.bindLong(16, entity.getDeviceStatus());
        stmt.bindLong(17, entity.getDeviceType());
        // The boolean is stored as 1 or 0 in an INTEGER column; readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(18, entity.getIsPrivate() ? 1L : 0L);
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for the platform statement type. A column
     * change must be made in both.
     */
    @Override
    protected final void bindValues(final SQLiteStatement stmt, final FamilyLocalDevice entity) {
        stmt.clearBindings();
        Number id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String deviceTypeName = entity.getDeviceTypeName();
        if (deviceTypeName != null) {
            stmt.bindString(5, deviceTypeName);
        }

        String deviceModel = entity.getDeviceModel();
        if (deviceModel != null) {
            stmt.bindString(6, deviceModel);
        }

        String profileStr = entity.getProfileStr();
        if (profileStr != null) {
            stmt.bindString(7, profileStr);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(8, phoneNumber);
        }

        String selectedNumberStr = entity.getSelectedNumberStr();
        if (selectedNumberStr != null) {
            stmt.bindString(9, selectedNumberStr);
        }

        String deviceComId = entity.getDeviceComId();
        if (deviceComId != null) {
            stmt.bindString(10, deviceComId);
        }

        String policyStr = entity.getPolicyStr();
        if (policyStr != null) {
            stmt.bindString(11, policyStr);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }
        stmt.bindLong(13, entity.getLatestLoginTime());
        stmt.bindLong(14, entity.getVersion());
        stmt.bindLong(15, entity.getDeviceIndex());
        stmt.bindLong(16, entity.getDeviceStatus());
        stmt.bindLong(17, entity.getDeviceType());
        // Slot 18 is the last of the eighteen columns, matching IS_PRIVATE at ordinal 17, the same
        // as in the other overload.
        stmt.bindLong(18, entity.getIsPrivate() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, and checks isNull so that a NULL key comes back as
        // null rather than as whatever getLong returns for NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }    

    @Override
    public FamilyLocalDevice readEntity(Cursor cursor, int offset) {
        // offset is the cursor column that holds _id. For example, if a query puts the entity's
        // columns after five other columns, offset is 5, deviceId is read from column 6 and
        // isPrivate from column 22. The id and text columns go through isNull so NULL becomes
        // null, and the NOT NULL columns are read directly.
        FamilyLocalDevice entity = new FamilyLocalDevice(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceTypeName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceModel
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // profileStr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phoneNumber
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // selectedNumberStr
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // deviceComId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // policyStr
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // remark
            cursor.getLong(offset + 12), // latestLoginTime
            cursor.getLong(offset + 13), // version
            cursor.getInt(offset + 14), // deviceIndex
            cursor.getInt(offset + 15), // deviceStatus
            cursor.getInt(offset + 16), // deviceType
            cursor.getShort(offset + 17) != 0 // isPrivate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FamilyLocalDevice entity, int offset) {
        // Refills an existing entity in place, using the same positional reads as the constructing
        // readEntity; when a column is added, both methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceTypeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceModel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProfileStr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhoneNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSelectedNumberStr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeviceComId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPolicyStr(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRemark(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLatestLoginTime(cursor.getLong(offset + 12));
        entity.setVersion(cursor.getLong(offset + 13));
        entity.setDeviceIndex(cursor.getInt(offset + 14));
        entity.setDeviceStatus(cursor.getInt(offset + 15));
        entity.setDeviceType(cursor.getInt(offset + 16));
        // Reads IS_PRIVATE as a short and compares it with 0, so the 1L or 0L written by
        // bindValues maps back to true or false.
        entity.setIsPrivate(cursor.getShort(offset + 17) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FamilyLocalDevice entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so later calls see it as keyed.
        // For example, inserting an entity with a null id that SQLite stores as row 42 leaves
        // getId() returning 42, and 42 is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FamilyLocalDevice entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FamilyLocalDevice entity) {
        // True once an id is set, whether by the caller before saving or by updateKeyAfterInsert
        // after an insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // AbstractDao checks this before writing a generated key back into an inserted entity,
        // which is what updateKeyAfterInsert does.
        return true;
    }

}
