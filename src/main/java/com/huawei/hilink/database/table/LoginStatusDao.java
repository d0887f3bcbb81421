/*
 * Maps LoginStatus key/value pairs to the LOGIN_STATUS table through greenDAO's AbstractDao. The
 * primary key is the text KEY column supplied by the caller, not a row id, so updateKeyAfterInsert
 * returns the entity's own key and ignores rowId. Both columns are NOT NULL, and the bind and read
 * methods use positions 1–2 and offsets 0–1 with no null checks.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


public class LoginStatusDao extends AbstractDao<LoginStatus, String> {

    public static final String TABLENAME = "LOGIN_STATUS";

    public static class Properties {
        /**
         * Key is the primary key property, a String, matching the String key type of the DAO.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public LoginStatusDao(DaoConfig tableInfo) {
        super(tableInfo);
    }

    public LoginStatusDao(DaoConfig tableInfo, DaoSession daoSession) {
        super(tableInfo, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY is declared PRIMARY KEY NOT NULL, so inserting a duplicate key fails unless the
        // insert uses a replace strategy.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_STATUS\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," +
                "\"VALUE\" TEXT NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginStatus entity) {
        stmt.clearBindings();
        // No null check: both columns are NOT NULL, so key and value must be set before binding.
        stmt.bindString(1, entity.getKey());
        stmt.bindString(2, entity.getValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginStatus entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getKey());
        stmt.bindString(2, entity.getValue());
    }

    @Override
    protected final String updateKeyAfterInsert(LoginStatus entity, long rowId) {
        // The key is already known from the entity, so the SQLite rowId is not used.
        return entity.getKey();
    }

    @Override
    public String getKey(LoginStatus entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginStatus entity) {
        // Throws for every entity, so callers cannot use it to check whether a key is present.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key without an isNull check, relying on the NOT NULL constraint.
        return cursor.getString(offset + 0);
    }

    @Override
    public LoginStatus readEntity(Cursor cursor, int offset) {
        LoginStatus entity = new LoginStatus(
            cursor.getString(offset + 0),
            cursor.getString(offset + 1)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoginStatus entity, int offset) {
        // Both fields are overwritten from the row at offset + 0 and offset + 1, the same
        // positions the constructor-based readEntity uses.
        entity.setKey(cursor.getString(offset + 0));
        entity.setValue(cursor.getString(offset + 1));
    }
}
