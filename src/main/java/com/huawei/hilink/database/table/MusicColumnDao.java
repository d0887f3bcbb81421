package com.huawei.hilink.database.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table MUSIC_COLUMN. Music columns the home page shows, keyed by the id the JavaScript side gives.
 */
public class MusicColumnDao extends AbstractDao<MusicColumn, String> {
    /**
     * table name stands for music_column.
     */
    public static final String TABLENAME = "MUSIC_COLUMN";

    /**
     * Properties of MusicColumn Object.
     */
    public static class Properties {
        public static final Property PId = new Property(0, String.class, "pId", true, "P_ID");

        public static final Property ColumnType = new Property(1, String.class, "columnType", false, "COLUMN_TYPE");

        public static final Property ContentId = new Property(2, String.class, "contentId", false, "CONTENT_ID");

        public static final Property ColumnId = new Property(3, String.class, "columnId", false, "COLUMN_ID");

        public static final Property Image = new Property(4, String.class, "image", false, "IMAGE");

        public static final Property Title = new Property(5, String.class, "title", false, "TITLE");

        public static final Property SubTitle = new Property(6, String.class, "subTitle", false, "SUB_TITLE");

        public static final Property ColumnName = new Property(7, String.class, "columnName", false, "COLUMN_NAME");

        public static final Property MoreAction = new Property(8, String.class, "moreAction", false, "MORE_ACTION");

        public static final Property Others = new Property(9, String.class, "others", false, "OTHERS");
    }

    public MusicColumnDao(DaoConfig config) {
        super(config);
    }

    public MusicColumnDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_COLUMN\" (" +
                "\"P_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"COLUMN_TYPE\" TEXT ," +
                "\"CONTENT_ID\" TEXT ," +
                "\"COLUMN_ID\" TEXT ," +
                "\"IMAGE\" TEXT ," +
                "\"TITLE\" TEXT ," +
                "\"SUB_TITLE\" TEXT ," +
                "\"COLUMN_NAME\" TEXT ," +
                "\"MORE_ACTION\" TEXT ," +
                "\"OTHERS\" TEXT );");
    }

    /**
     * Drops table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_COLUMN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicColumn entity) {
        stmt.clearBindings();
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(1, pId);
        }
        String columnType = entity.getColumnType();
        if (columnType != null) {
            stmt.bindString(2, columnType);
        }
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(3, contentId);
        }
        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(4, columnId);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(7, subTitle);
        }
        String columnName = entity.getColumnName();
        if (columnName != null) {
            stmt.bindString(8, columnName);
        }
        String moreAction = entity.getMoreAction();
        if (moreAction != null) {
            stmt.bindString(9, moreAction);
        }
        String others = entity.getOthers();
        if (others != null) {
            stmt.bindString(10, others);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicColumn entity) {
        stmt.clearBindings();
        String pId = entity.getPId();
        if (pId != null) {
            stmt.bindString(1, pId);
        }
        String columnType = entity.getColumnType();
        if (columnType != null) {
            stmt.bindString(2, columnType);
        }
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(3, contentId);
        }
        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(4, columnId);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(7, subTitle);
        }
        String columnName = entity.getColumnName();
        if (columnName != null) {
            stmt.bindString(8, columnName);
        }
        String moreAction = entity.getMoreAction();
        if (moreAction != null) {
            stmt.bindString(9, moreAction);
        }
        String others = entity.getOthers();
        if (others != null) {
            stmt.bindString(10, others);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MusicColumn readEntity(Cursor cursor, int offset) {
        return new MusicColumn(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // columnType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // columnId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subTitle
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // columnName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // moreAction
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // others
        );
    }

    @Override
    public void readEntity(Cursor cursor, MusicColumn entity, int offset) {
        entity.setPId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setColumnType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColumnId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setColumnName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMoreAction(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOthers(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final String updateKeyAfterInsert(MusicColumn entity, long rowId) {
        return entity.getPId();
    }

    @Override
    public String getKey(MusicColumn entity) {
        if (entity != null) {
            return entity.getPId();
        }
        return null;
    }

    @Override
    public boolean hasKey(MusicColumn entity) {
        return entity.getPId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
