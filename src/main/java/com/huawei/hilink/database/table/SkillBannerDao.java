/*
 * Maps SkillBanner objects to rows of the SKILLBANNER table for greenDAO, using a caller-supplied
 * text key BANNER_ID and four nullable text columns. Each Property ordinal is used in three
 * places: its column position in createTable, its 1-based bind index (ordinal + 1) in bindValues,
 * and its cursor column (offset + ordinal) in readKey and readEntity. greenDAO's AbstractDao calls
 * bindValues when it writes an entity and readEntity when it loads one, so the table from
 * createTable has to exist first. SQLite row ids are never used as keys.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


public class SkillBannerDao extends AbstractDao<SkillBanner, String> {

    /**
     * Matches the quoted table name in createTable and dropTable, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "SKILLBANNER";

    /**
     * The first argument of each Property is its column ordinal, and the fourth marks the primary
     * key; only BannerId sets that flag.
     */
    public static class Properties {
        public static final Property BannerId = new Property(0, String.class, "bannerId", true, "BANNER_ID");

        public static final Property BannerDes = new Property(1, String.class, "bannerDes", false, "BANNER_DES");

        public static final Property Carouselimgurl = new Property(2, String.class, "carouselimgurl", false, "CAROUSELIMGURL");

        public static final Property Name = new Property(3, String.class, "name", false, "NAME");

        public static final Property Category = new Property(4, String.class, "category", false, "CATEGORY");
    }


    public SkillBannerDao(DaoConfig tableInfo, DaoSession daoSession) {
        super(tableInfo, daoSession);
    }

    public SkillBannerDao(DaoConfig tableInfo) {
        super(tableInfo);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database databaseAccess, boolean ifNotExists) {
        // With true the statement becomes CREATE TABLE IF NOT EXISTS "SKILLBANNER" (...), so
        // running it again does nothing; with false a second run fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must stay equal to the Property ordinals, because binding and
        // reading use positions, not names.
        databaseAccess.execSQL("CREATE TABLE " + constraint + "\"SKILLBANNER\" (" +
                "\"BANNER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bannerId
                "\"BANNER_DES\" TEXT," + // 1: bannerDes
                "\"CAROUSELIMGURL\" TEXT," + // 2: carouselimgurl
                "\"NAME\" TEXT," + // 3: name
                "\"CATEGORY\" TEXT);"); // 4: category
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database databaseAccess, boolean ifExists) {
        // With false, dropping a table that does not exist fails instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKILLBANNER\"";
        databaseAccess.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, SkillBanner entity) {
        // Resets every parameter to NULL, so a field skipped below for being null is stored as SQL
        // NULL rather than keeping a value bound for an earlier entity on the same statement.
        statement.clearBindings();
 
        String bannerId = entity.getBannerId();
        // A null bannerId leaves parameter 1 as NULL, and the NOT NULL primary key then makes the
        // insert fail.
        if (bannerId != null) {
            statement.bindString(1, bannerId);
        }
 
        String bannerDes = entity.getBannerDes();
        if (bannerDes != null) {
            statement.bindString(2, bannerDes);
        }
 
        String carouselimgurl = entity.getCarouselimgurl();
        if (carouselimgurl != null) {
            statement.bindString(3, carouselimgurl);
        }
 
        String name = entity.getName();
        if (name != null) {
            statement.bindString(4, name);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            statement.bindString(5, category);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, SkillBanner entity) {
        // Binds the same values as the DatabaseStatement overload. Both must change together when a
        // column is added or reordered.
        statement.clearBindings();
 
        String bannerId = entity.getBannerId();
        if (bannerId != null) {
            statement.bindString(1, bannerId);
        }
 
        String bannerDes = entity.getBannerDes();
        if (bannerDes != null) {
            statement.bindString(2, bannerDes);
        }
 
        String carouselimgurl = entity.getCarouselimgurl();
        if (carouselimgurl != null) {
            statement.bindString(3, carouselimgurl);
        }
 
        String name = entity.getName();
        if (name != null) {
            statement.bindString(4, name);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            statement.bindString(5, category);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; it is 0 for a plain query and
        // larger when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    @Override
    public SkillBanner readEntity(Cursor cursor, int offset) {
        // The arguments are passed by position, so their order must match the SkillBanner
        // constructor's parameters as well as the column order.
        SkillBanner entity = new SkillBanner(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bannerId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bannerDes
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // carouselimgurl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // category
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SkillBanner entity, int offset) {
        // Overwrites every field of the existing object, including its key, so nothing from its
        // earlier state is kept.
        entity.setBannerId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBannerDes(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCarouselimgurl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SkillBanner entity, long rowId) {
        // rowId is ignored because the key is the text BANNER_ID already held in the entity; the
        // value returned becomes the key greenDAO records after the insert.
        return entity.getBannerId();
    }
    
    @Override
    public String getKey(SkillBanner entity) {
        // A null entity gives a null key instead of throwing; hasKey has no such check and needs a
        // non-null entity.
        if (entity != null) {
            return entity.getBannerId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SkillBanner entity) {
        // An empty string counts as a key here; only null does not.
        return entity.getBannerId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh an existing instance in place through
        // readEntity(Cursor, entity, offset).
        return true;
    }
}
