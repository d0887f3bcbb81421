/*
 * Maps FamilyContact objects to and from the FAMILY-CONTACT SQLite table through greenDAO's
 * AbstractDao, keyed by the text column CONTACT_ID. Properties fixes each field's column ordinal,
 * and createTable, both bindValues methods and both readEntity methods follow the same order, so a
 * column change has to be made in each of them. Writes copy fields one by one into numbered
 * statement parameters, and reads rebuild an entity from cursor columns starting at a given
 * offset. The key is the contactId string set by the caller, not a value the database generates.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


public class FamilyContactDao extends AbstractDao<FamilyContact, String> {

    public static final String TABLENAME = "FAMILY-CONTACT";

    /**
     * Each Property records the ordinal, Java type, field name, primary-key flag and column name.
     * The ordinal is the zero-based cursor column used by readEntity and is one less than the bind
     * index in bindValues. For example, PayInfo at ordinal 7 is read from offset + 7 and bound at
     * index 8.
     */
    public static class Properties {
        public final static Property ContactId = new Property(0, String.class, "contactId", true, "CONTACT_ID");
        public final static Property AccountId = new Property(1, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property NextCallNumber = new Property(2, String.class, "nextCallNumber", false, "NEXT_CALL_NUMBER");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Relationship = new Property(4, Integer.class, "relationship", false, "RELATIONSHIP");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property DefaultContactId = new Property(6, String.class, "defaultContactId", false, "DEFAULT_CONTACT_ID");
        public final static Property PayInfo = new Property(7, String.class, "payInfo", false, "PAY_INFO");
        public final static Property IsFriend = new Property(8, Integer.class, "isFriend", false, "IS_FRIEND");
        public final static Property PhoneType = new Property(9, Integer.class, "phoneType", false, "PHONE_TYPE");
        public final static Property LastFlushTime = new Property(10, Long.class, "lastFlushTime", false, "LAST_FLUSH_TIME");
    }

    public FamilyContactDao(DaoConfig tableInfo) {
        super(tableInfo);
    }

    public FamilyContactDao(DaoConfig tableInfo, DaoSession daoSession) {
        super(tableInfo, daoSession);
    }

    public static void createTable(Database databaseAccess, boolean ifNotExists) {
        // The table name is quoted in both statements because it contains hyphens, which SQLite
        // would otherwise parse as minus signs. With ifNotExists true, the statement does nothing
        // when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        databaseAccess.execSQL("CREATE TABLE " + constraint + "\"FAMILY-CONTACT\" (" +
                "\"CONTACT_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"ACCOUNT_ID\" TEXT," +
                "\"NEXT_CALL_NUMBER\" TEXT," +
                "\"NICK_NAME\" TEXT," +
                "\"RELATIONSHIP\" INTEGER," +
                "\"REMARK\" TEXT," +
                "\"DEFAULT_CONTACT_ID\" TEXT," +
                "\"PAY_INFO\" TEXT," +
                "\"IS_FRIEND\" INTEGER," +
                "\"PHONE_TYPE\" INTEGER," +
                "\"LAST_FLUSH_TIME\" INTEGER);");
    }

    public static void dropTable(Database databaseAccess, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY-CONTACT\"";
        databaseAccess.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FamilyContact entity) {
        // Clearing first resets every parameter to NULL. A field that is null on this entity is
        // skipped below, so it is written as NULL instead of keeping a value bound for an earlier
        // entity on a reused statement.
        stmt.clearBindings();

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(1, contactId);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(2, accountId);
        }

        String nextCallNumber = entity.getNextCallNumber();
        if (nextCallNumber != null) {
            stmt.bindString(3, nextCallNumber);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        // The three Integer columns are widened to long for bindLong, and lastFlushTime below uses
        // longValue so its full 64-bit value is kept.
        Number relationship = entity.getRelationship();
        if (relationship != null) {
            stmt.bindLong(5, relationship.intValue());
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }

        String defaultContactId = entity.getDefaultContactId();
        if (defaultContactId != null) {
            stmt.bindString(7, defaultContactId);
        }

        String payInfo = entity.getPayInfo();
        if (payInfo != null) {
            stmt.bindString(8, payInfo);
        }

        Number isFriend = entity.getIsFriend();
        if (isFriend != null) {
            stmt.bindLong(9, isFriend.intValue());
        }

        Number phoneType = entity.getPhoneType();
        if (phoneType != null) {
            stmt.bindLong(10, phoneType.intValue());
        }

        Number lastFlushTime = entity.getLastFlushTime();
        if (lastFlushTime != null) {
            stmt.bindLong(11, lastFlushTime.longValue());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FamilyContact entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement. The two
        // must keep identical index order because both fill the same column list.
        stmt.clearBindings();

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(1, contactId);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(2, accountId);
        }

        String nextCallNumber = entity.getNextCallNumber();
        if (nextCallNumber != null) {
            stmt.bindString(3, nextCallNumber);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        Number relationship = entity.getRelationship();
        if (relationship != null) {
            stmt.bindLong(5, relationship.intValue());
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }

        String defaultContactId = entity.getDefaultContactId();
        if (defaultContactId != null) {
            stmt.bindString(7, defaultContactId);
        }

        String payInfo = entity.getPayInfo();
        if (payInfo != null) {
            stmt.bindString(8, payInfo);
        }

        Number isFriend = entity.getIsFriend();
        if (isFriend != null) {
            stmt.bindLong(9, isFriend.intValue());
        }

        Number phoneType = entity.getPhoneType();
        if (phoneType != null) {
            stmt.bindLong(10, phoneType.intValue());
        }

        Number lastFlushTime = entity.getLastFlushTime();
        if (lastFlushTime != null) {
            stmt.bindLong(11, lastFlushTime.longValue());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null when the key column holds NULL. The offset shifts every column, so with
        // offset 3 the key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FamilyContact readEntity(Cursor cursor, int offset) {
        // Values are passed by position to the eleven-argument constructor, so these offsets must
        // follow its parameter order; with offset 3, lastFlushTime comes from column 13. Each
        // column is checked with isNull first, so a NULL becomes a null field instead of the 0
        // that getInt or getLong would return.
        FamilyContact entity = new FamilyContact( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // contactId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nextCallNumber
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // relationship
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // defaultContactId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // payInfo
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // isFriend
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // phoneType
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // lastFlushTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FamilyContact entity, int offset) {
        // Fills an existing instance in place with the same column-to-field mapping as the
        // constructor-based readEntity, overwriting every field including the key.
        entity.setContactId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccountId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNextCallNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRelationship(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDefaultContactId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPayInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsFriend(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPhoneType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLastFlushTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }

    @Override
    protected final String updateKeyAfterInsert(FamilyContact entity, long rowId) {
        // The key is the caller-set text contactId, so the SQLite rowId from the insert is not
        // used and the entity is left unchanged.
        return entity.getContactId();
    }

    @Override
    public String getKey(FamilyContact entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getContactId() : null;
    }

    @Override
    public boolean hasKey(FamilyContact entity) {
        return entity.getContactId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
