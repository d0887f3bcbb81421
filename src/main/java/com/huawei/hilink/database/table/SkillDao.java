/*
 * Maps Skill objects to rows of the SKILL table for greenDAO: a caller-supplied text key SKILL_ID,
 * four nullable text columns and two non-null integer columns. Each Property ordinal gives the
 * column position in createTable, the bind index minus one in bindValues, and the cursor column
 * minus offset in readKey and readEntity. String fields are bound only when non-null, while the
 * two int fields are always bound. greenDAO calls bindValues on writes and readEntity on loads, so
 * createTable has to run first, and keys come from the entity rather than from SQLite row ids.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


public class SkillDao extends AbstractDao<Skill, String> {

    /**
     * Matches the quoted table name in createTable and dropTable, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "SKILL";

    public static class Properties {
        public static final Property SkillId = new Property(0, String.class, "skillId", true, "SKILL_ID");

        public static final Property SkillDes = new Property(1, String.class, "skillDes", false, "SKILL_DES");

        public static final Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");

        public static final Property Name = new Property(3, String.class, "name", false, "NAME");

        public static final Property Category = new Property(4, String.class, "category", false, "CATEGORY");

        /**
         * Declared as int, not Integer, so the entity always holds a value; this is why the column
         * is NOT NULL and why binding and reading skip the null checks used for the strings.
         */
        public static final Property Isvisible = new Property(5, int.class, "isvisible", false, "ISVISIBLE");

        public static final Property Skillenable = new Property(6, int.class, "skillenable", false, "SKILLENABLE");
    }


    public SkillDao(DaoConfig tableInfo, DaoSession daoSession) {
        super(tableInfo, daoSession);
    }

    public SkillDao(DaoConfig tableInfo) {
        super(tableInfo);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database databaseAccess, boolean ifNotExists) {
        // With true the statement uses IF NOT EXISTS and a repeated run does nothing; with false a
        // second run fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Property ordinals 0 to 6, because values are bound and read
        // by position.
        databaseAccess.execSQL("CREATE TABLE " + constraint + "\"SKILL\" (" +
                "\"SKILL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: skillId
                "\"SKILL_DES\" TEXT," + // 1: skillDes
                "\"ICON_URL\" TEXT," + // 2: iconUrl
                "\"NAME\" TEXT," + // 3: name
                "\"CATEGORY\" TEXT," + // 4: category
                "\"ISVISIBLE\" INTEGER NOT NULL ," + // 5: isvisible
                "\"SKILLENABLE\" INTEGER NOT NULL );"); // 6: skillenable
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database databaseAccess, boolean ifExists) {
        // With false, dropping a missing table fails instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKILL\"";
        databaseAccess.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, Skill entity) {
        // Resets all seven parameters to NULL so the skipped null strings are written as NULL
        // instead of values left from an earlier bind.
        statement.clearBindings();
 
        String skillId = entity.getSkillId();
        // A null skillId leaves parameter 1 as NULL, which the NOT NULL primary key rejects.
        if (skillId != null) {
            statement.bindString(1, skillId);
        }
 
        String skillDes = entity.getSkillDes();
        if (skillDes != null) {
            statement.bindString(2, skillDes);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            statement.bindString(3, iconUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            statement.bindString(4, name);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            statement.bindString(5, category);
        }
        // The int values widen to long for binding. For example, skillId "a" with every other
        // string null, isvisible 1 and skillenable 0 binds 1 = "a", 2 to 5 = NULL, 6 = 1 and 7 =
        // 0.
        statement.bindLong(6, entity.getIsvisible());
        statement.bindLong(7, entity.getSkillenable());
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, Skill entity) {
        // Binds the same values as the DatabaseStatement overload. Both must change together when a
        // column is added or reordered.
        statement.clearBindings();
 
        String skillId = entity.getSkillId();
        if (skillId != null) {
            statement.bindString(1, skillId);
        }
 
        String skillDes = entity.getSkillDes();
        if (skillDes != null) {
            statement.bindString(2, skillDes);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            statement.bindString(3, iconUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            statement.bindString(4, name);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            statement.bindString(5, category);
        }
        statement.bindLong(6, entity.getIsvisible());
        statement.bindLong(7, entity.getSkillenable());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads column offset + 0, the key's ordinal; a NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    @Override
    public Skill readEntity(Cursor cursor, int offset) {
        // The arguments are positional, so their order must match the Skill constructor's
        // parameters; the two int columns are read with getInt and no isNull check, because the
        // schema declares them NOT NULL.
        Skill entity = new Skill(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // skillId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // skillDes
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // category
            cursor.getInt(offset + 5), // isvisible
            cursor.getInt(offset + 6) // skillenable
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Skill entity, int offset) {
        // Overwrites all seven fields of the given object, including its key.
        entity.setSkillId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSkillDes(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsvisible(cursor.getInt(offset + 5));
        entity.setSkillenable(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Skill entity, long rowId) {
        // rowId is ignored; the key stays the text skillId the entity already carries.
        return entity.getSkillId();
    }
    
    @Override
    public String getKey(Skill entity) {
        // A null entity gives a null key instead of throwing; hasKey has no such check.
        if (entity != null) {
            return entity.getSkillId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Skill entity) {
        // Only null counts as no key; an empty string counts as a key.
        return entity.getSkillId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh an existing Skill in place through
        // readEntity(Cursor, entity, offset).
        return true;
    }
}
