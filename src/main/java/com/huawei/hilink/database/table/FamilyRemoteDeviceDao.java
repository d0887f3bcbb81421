/*
 * Maps FamilyRemoteDevice objects to and from rows of the SQLite table FAMILY-REMOTE_DEVICE for
 * greenDAO's AbstractDao, keyed by a Long row id. createTable and dropTable manage the schema; the
 * two bindValues methods turn an entity into statement parameters, readEntity and readKey turn
 * cursor rows back, and updateKeyAfterInsert copies the generated id into the entity. All of these
 * depend on one fixed column order 0 to 12, which Properties also records, so the schema string,
 * binders, readers and Properties must change in step.
 */
package com.huawei.hilink.database.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FamilyRemoteDeviceDao extends AbstractDao<FamilyRemoteDevice, Long> {

    /**
     * The name contains a hyphen, so every SQL statement here wraps it in double quotes to make
     * SQLite treat it as one identifier.
     */
    public static final String TABLENAME = "FAMILY-REMOTE_DEVICE";

    public FamilyRemoteDeviceDao(DaoConfig config) {
        super(config);
    }

    public FamilyRemoteDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     *
     * @param db 数据库
     * @param ifNotExists 是否仅在表不存在时创建
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL columns back the primitive fields; the TEXT columns accept NULL, which the
        // binders produce by leaving a parameter unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY-REMOTE_DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: id 主键
                + "\"DEVICE_COM_ID\" TEXT," // 1: deviceComId 设备唯一标识
                + "\"PHONE_NUMBER\" TEXT," // 2: phoneNumber 电话号码
                + "\"DEVICE_TYPE\" INTEGER NOT NULL ," // 3: deviceType 设备类型
                + "\"DEVICE_TYPE_NAME\" TEXT," // 4: deviceTypeName 设备类型名称
                + "\"IS_PRIVATE\" INTEGER NOT NULL ," // 5: isPrivate 是否是私密设备
                + "\"PROFILE_STR\" TEXT," // 6: profileStr profile描述
                + "\"POLICY_STR\" TEXT," // 7: policyStr 权限描述
                + "\"DEVICE_INDEX\" INTEGER NOT NULL ," // 8: deviceIndex 设备索引
                + "\"SDK_VERSION\" TEXT," // 9: sdkVersion SDK版本号
                + "\"DEVICE_NOTES\" TEXT," // 10: deviceNotes 设备备注
                + "\"LATEST_LOGIN_TIME\" INTEGER NOT NULL ," // 11: latestLoginTime 最近登录时间
                + "\"CREATE_TIME\" INTEGER NOT NULL );"); // 12: createTime 创建时间
    }

    /**
     * 删除表
     *
     * @param db 数据库
     * @param ifExists 是否仅在表存在时删除
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY-REMOTE_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor; a NULL there becomes a
        // null Long rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FamilyRemoteDevice entity) {
        // Clearing first matters because null object fields are skipped rather than bound: a value
        // left from an earlier entity would otherwise be reused, whereas a cleared parameter binds
        // as SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        int index = 1;
        // An entity with a null id leaves parameter 1 NULL, so the AUTOINCREMENT column assigns
        // the next row id on insert.
        if (id != null) {
            stmt.bindLong(index, id);
        }
        // index advances whether or not a value was bound, keeping parameter n tied to column n-1;
        // for example deviceComId "a" with a null phoneNumber binds "a" at 2, leaves 3 NULL, and
        // puts deviceType at 4.
        index++;

        String deviceComId = entity.getDeviceComId();
        if (deviceComId != null) {
            stmt.bindString(index, deviceComId);
        }
        index++;

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(index, phoneNumber);
        }
        index++;

        stmt.bindLong(index, entity.getDeviceType());
        index++;

        String deviceTypeName = entity.getDeviceTypeName();
        if (deviceTypeName != null) {
            stmt.bindString(index, deviceTypeName);
        }
        index++;

        // The boolean is stored as 1 or 0 in an INTEGER column.
        stmt.bindLong(index, entity.getIsPrivate() ? 1L : 0L);
        index++;

        String profileStr = entity.getProfileStr();
        if (profileStr != null) {
            stmt.bindString(index, profileStr);
        }
        index++;


        String policyStr = entity.getPolicyStr();
        if (policyStr != null) {
            stmt.bindString(index, policyStr);
        }
        index++;

        stmt.bindLong(index, entity.getDeviceIndex());
        index++;

        String sdkVersion = entity.getSdkVersion();
        if (sdkVersion != null) {
            stmt.bindString(index, sdkVersion);
        }
        index++;

        String notes = entity.getDeviceNotes();
        if (notes != null) {
            stmt.bindString(index, notes);
        }
        index++;

        stmt.bindLong(index, entity.getLatestLoginTime());
        index++;

        // The last parameter is 13, matching column 12 and the thirteen columns declared in
        // createTable.
        stmt.bindLong(index, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FamilyRemoteDevice entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        int index = 1;
        if (id != null) {
            stmt.bindLong(index, id);
        }
        index++;

        String deviceComId = entity.getDeviceComId();
        if (deviceComId != null) {
            stmt.bindString(index, deviceComId);
        }
        index++;

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(index, phoneNumber);
        }
        index++;

        stmt.bindLong(index, entity.getDeviceType());
        index++;

        String deviceTypeName = entity.getDeviceTypeName();
        if (deviceTypeName != null) {
            stmt.bindString(index, deviceTypeName);
        }
        index++;

        stmt.bindLong(index, entity.getIsPrivate() ? 1L : 0L);
        index++;

        String profileStr = entity.getProfileStr();
        if (profileStr != null) {
            stmt.bindString(index, profileStr);
        }
        index++;

        String policyStr = entity.getPolicyStr();
        if (policyStr != null) {
            stmt.bindString(index, policyStr);
        }
        index++;

        stmt.bindLong(index, entity.getDeviceIndex());
        index++;

        String sdkVersion = entity.getSdkVersion();
        if (sdkVersion != null) {
            stmt.bindString(index, sdkVersion);
        }
        index++;

        String notes = entity.getDeviceNotes();
        if (notes != null) {
            stmt.bindString(index, notes);
        }
        index++;

        stmt.bindLong(index, entity.getLatestLoginTime());
        index++;

        stmt.bindLong(index, entity.getCreateTime());
    }

    @Override
    public FamilyRemoteDevice readEntity(Cursor cursor, int offset) {
        // Builds a new entity positionally: table column k is read at offset + k, where offset is
        // where this entity's columns start in the cursor; nullable columns become null when NULL,
        // primitive columns are read directly.
        return new FamilyRemoteDevice(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getShort(offset + 5) != 0,
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getInt(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.getLong(offset + 11),
                cursor.getLong(offset + 12)
        );
    }

    @Override
    public void readEntity(Cursor cursor, FamilyRemoteDevice entity, int offset) {
        // Refreshes an existing object in place using the same column layout as the
        // constructor-based readEntity, overwriting every field including id.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDeviceComId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoneNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceType(cursor.getInt(offset + 3));
        entity.setDeviceTypeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsPrivate(cursor.getShort(offset + 5) != 0);
        entity.setProfileStr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPolicyStr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeviceIndex(cursor.getInt(offset + 8));
        entity.setSdkVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDeviceNotes(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLatestLoginTime(cursor.getLong(offset + 11));
        entity.setCreateTime(cursor.getLong(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(FamilyRemoteDevice entity, long rowId) {
        // After an insert the database's row id is written into the entity, so a later update or
        // delete on the same object targets the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FamilyRemoteDevice entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FamilyRemoteDevice entity) {
        // True once the entity carries an id, as it does after updateKeyAfterInsert or when read
        // from a row.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows update calls on entities of this type.
        return true;
    }

    /**
     * Property ordinals 0 to 12 and column names must match the column order in createTable and
     * the binders; Id is the only one flagged as primary key, on column _id, and query builders
     * use these objects to name columns.
     */
    public static class Properties {
        /**
         * profile 自增主键
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");

        /**
         * profile 设备唯一标识
         */
        public final static Property DeviceComId = new Property(1, String.class, "deviceComId",
                false, "DEVICE_COM_ID");

        /**
         * profile 电话号码
         */
        public final static Property PhoneNumber = new Property(2, String.class, "phoneNumber",
                false, "PHONE_NUMBER");

        /**
         * profile 设备类型
         */
        public final static Property DeviceType = new Property(3, int.class, "deviceType",
                false, "DEVICE_TYPE");

        /**
         * profile 设备类型描述
         */
        public final static Property DeviceTypeName = new Property(4, String.class, "deviceTypeName",
                false, "DEVICE_TYPE_NAME");

        /**
         * profile: 是否为私密设备
         */
        public final static Property IsPrivate = new Property(5, boolean.class, "isPrivate",
                false, "IS_PRIVATE");

        /**
         * profile: profile描述字段
         */
        public final static Property ProfileStr = new Property(6, String.class, "profileStr",
                false, "PROFILE_STR");

        /**
         * profile: 权限描述
         */
        public final static Property PolicyStr = new Property(7, String.class, "policyStr",
                false, "POLICY_STR");

        /**
         * profile: 设备索引
         */
        public final static Property DeviceIndex = new Property(8, int.class, "deviceIndex",
                false, "DEVICE_INDEX");

        /**
         * profile: sdk版本号
         */
        public final static Property SdkVersion = new Property(9, String.class, "sdkVersion",
                false, "SDK_VERSION");

        /**
         * 设备备注
         */
        public final static Property DeviceNotes = new Property(10, String.class, "deviceNotes",
                false, "DEVICE_NOTES");

        /**
         * 最近登录时间
         */
        public final static Property LatestLoginTime = new Property(11, long.class, "latestLoginTime",
                false, "LATEST_LOGIN_TIME");

        /**
         * 创建时间
         */
        public final static Property CreateTime = new Property(12, long.class, "createTime",
                false, "CREATE_TIME");
    }
}
