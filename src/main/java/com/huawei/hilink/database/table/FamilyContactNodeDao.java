/*
 * Maps FamilyContactNode objects to the FAMILY-CONTACT-NODE table through greenDAO's AbstractDao,
 * keyed by a long stored in the _id column. Properties, createTable, both bindValues methods and
 * both readEntity methods share one column order, from _id at 0 to VERSION at 8, and have to
 * change together. The key, role and version are declared NOT NULL and are always bound and read
 * directly. The five other text columns may be NULL and are skipped when writing or null-checked
 * when reading. After an insert, the row id SQLite reports is written back into the entity's
 * contactId.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


public class FamilyContactNodeDao extends AbstractDao<FamilyContactNode, Long> {

    public static final String TABLENAME = "FAMILY-CONTACT-NODE";

    public static class Properties {
        /**
         * The key field contactId is stored in the _id column, not a CONTACT_ID column, and is
         * mapped as a primitive long.
         */
        public final static Property ContactId = new Property(0, long.class, "contactId", true, "_id");
        public final static Property AccountId = new Property(1, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property PhoneNumber = new Property(3, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property DeviceId = new Property(4, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Role = new Property(5, int.class, "role", false, "ROLE");
        public final static Property Remark = new Property(6, String.class, "remark", false, "REMARK");
        public final static Property ExtendInfo = new Property(7, String.class, "extendInfo", false, "EXTEND_INFO");
        public final static Property Version = new Property(8, long.class, "version", false, "VERSION");
    }

    public FamilyContactNodeDao(DaoConfig tableInfo) {
        super(tableInfo);
    }

    public FamilyContactNodeDao(DaoConfig tableInfo, DaoSession daoSession) {
        super(tableInfo, daoSession);
    }

    public static void createTable(Database databaseAccess, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the table's rowid in SQLite. ROLE and
        // VERSION are NOT NULL to match their int and long mappings.
        databaseAccess.execSQL("CREATE TABLE " + constraint + "\"FAMILY-CONTACT-NODE\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"ACCOUNT_ID\" TEXT," +
                "\"NICK_NAME\" TEXT," +
                "\"PHONE_NUMBER\" TEXT," +
                "\"DEVICE_ID\" TEXT," +
                "\"ROLE\" INTEGER NOT NULL ," +
                "\"REMARK\" TEXT," +
                "\"EXTEND_INFO\" TEXT," +
                "\"VERSION\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database databaseAccess, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY-CONTACT-NODE\"";
        databaseAccess.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FamilyContactNode entity) {
        stmt.clearBindings();
        // The key is bound on every insert, so SQLite stores the given contactId as the rowid
        // instead of choosing one. A contactId of 0 is inserted as id 0.
        stmt.bindLong(1, entity.getContactId());

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(2, accountId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(5, deviceId);
        }
        // role and version are bound without a null check, matching their NOT NULL columns.
        stmt.bindLong(6, entity.getRole());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }

        String extendInfo = entity.getExtendInfo();
        if (extendInfo != null) {
            stmt.bindString(8, extendInfo);
        }
        stmt.bindLong(9, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FamilyContactNode entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; bind indexes 1 to 9 must
        // match in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getContactId());

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(2, accountId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(5, deviceId);
        }
        stmt.bindLong(6, entity.getRole());

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }

        String extendInfo = entity.getExtendInfo();
        if (extendInfo != null) {
            stmt.bindString(8, extendInfo);
        }
        stmt.bindLong(9, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is made because _id is declared NOT NULL; the long is boxed to the Long
        // key type.
        return cursor.getLong(offset + 0);
    }

    @Override
    public FamilyContactNode readEntity(Cursor cursor, int offset) {
        // Columns 0, 5 and 8 are read directly since the schema forbids NULL there, while the text
        // columns map NULL to null. The offsets must follow the constructor's parameter order;
        // with offset 2, version comes from column 10.
        FamilyContactNode entity = new FamilyContactNode( //
                cursor.getLong(offset + 0), // contactId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phoneNumber
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceId
                cursor.getInt(offset + 5), // role
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remark
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extendInfo
                cursor.getLong(offset + 8) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FamilyContactNode entity, int offset) {
        // Overwrites every field of the given instance, key included, using the same mapping as
        // the constructor-based readEntity.
        entity.setContactId(cursor.getLong(offset + 0));
        entity.setAccountId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoneNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRole(cursor.getInt(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtendInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVersion(cursor.getLong(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(FamilyContactNode entity, long rowId) {
        // Because _id is the rowid, the rowId returned by the insert is the key. Storing it on the
        // entity keeps the object in step with its row, and the same value is returned boxed.
        entity.setContactId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FamilyContactNode entity) {
        if (entity != null) {
            return entity.getContactId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FamilyContactNode entity) {
        // Every call throws, whatever the entity holds. AbstractDao operations that first ask
        // hasKey, such as save, therefore cannot be used with this type.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
