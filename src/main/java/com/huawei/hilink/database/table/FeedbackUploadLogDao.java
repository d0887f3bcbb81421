/*
 * Maps FeedbackUploadLog entities to rows of the FEEDBACK_UPLOAD_LOG SQLite table through
 * greenDAO's AbstractDao, which calls these overrides during inserts, updates and queries.
 * createTable and dropTable manage the schema. The two bindValues overloads write an entity into a
 * statement's 31 parameters, and the two readEntity methods build a new entity, or refill an
 * existing one, from a cursor row starting at a column offset. Every method addresses columns by
 * position, not by name, so the column order in createTable, the Property ordinals, the bind
 * indexes and the cursor offsets must all agree. The id is a nullable Long that
 * updateKeyAfterInsert fills with the row id SQLite assigns.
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
 * The Long type argument is the key type; it is a boxed type so that an entity not yet inserted
 * can carry a null id.
 */
public class FeedbackUploadLogDao extends AbstractDao<FeedbackUploadLog, Long> {

    /**
     * The same name is repeated as a literal in the createTable and dropTable SQL, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "FEEDBACK_UPLOAD_LOG";

    /**
     * Each Property ordinal is the column's position. It is bound at ordinal + 1 because statement
     * parameters are 1-based, and read at offset + ordinal. For example, FileSize has ordinal 9,
     * so it is bound at index 10 and read from offset + 9.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and its column is "_id" rather than an
         * upper-case name like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ZipTime = new Property(1, String.class, "zipTime", false, "ZIP_TIME");
        public final static Property LogDetailInfo = new Property(2, String.class, "logDetailInfo", false, "LOG_DETAIL_INFO");
        public final static Property ProductName = new Property(3, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property RomVersion = new Property(4, String.class, "romVersion", false, "ROM_VERSION");
        public final static Property IsPause = new Property(5, String.class, "isPause", false, "IS_PAUSE");
        public final static Property SendType = new Property(6, String.class, "sendType", false, "SEND_TYPE");
        public final static Property FilePath = new Property(7, String.class, "filePath", false, "FILE_PATH");
        /**
         * Properties typed as primitive long or int, here and at ordinals 9, 12, 20, 22, 25 and
         * 28, correspond to the NOT NULL columns; bindValues binds them unconditionally and
         * readEntity reads them without a null check.
         */
        public final static Property TransactionId = new Property(8, long.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property FileSize = new Property(9, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Encrypt = new Property(10, String.class, "encrypt", false, "ENCRYPT");
        public final static Property Privacy = new Property(11, String.class, "privacy", false, "PRIVACY");
        public final static Property UploadFlags = new Property(12, int.class, "uploadFlags", false, "UPLOAD_FLAGS");
        public final static Property Policy = new Property(13, String.class, "policy", false, "POLICY");
        public final static Property Token = new Property(14, String.class, "token", false, "TOKEN");
        public final static Property Secret = new Property(15, String.class, "secret", false, "SECRET");
        public final static Property UploadPath = new Property(16, String.class, "uploadPath", false, "UPLOAD_PATH");
        public final static Property TimeStamp = new Property(17, String.class, "timeStamp", false, "TIME_STAMP");
        public final static Property CallbackAddress = new Property(18, String.class, "callbackAddress", false, "CALLBACK_ADDRESS");
        public final static Property UploadAddress = new Property(19, String.class, "uploadAddress", false, "UPLOAD_ADDRESS");
        public final static Property UploadType = new Property(20, int.class, "uploadType", false, "UPLOAD_TYPE");
        public final static Property ContentRange = new Property(21, String.class, "contentRange", false, "CONTENT_RANGE");
        public final static Property TaskCreateTime = new Property(22, long.class, "taskCreateTime", false, "TASK_CREATE_TIME");
        public final static Property Refresh = new Property(23, String.class, "refresh", false, "REFRESH");
        public final static Property EncryptFilePath = new Property(24, String.class, "encryptFilePath", false, "ENCRYPT_FILE_PATH");
        public final static Property ChannelId = new Property(25, int.class, "channelId", false, "CHANNEL_ID");
        public final static Property FeedbackPackageName = new Property(26, String.class, "feedbackPackageName", false, "FEEDBACK_PACKAGE_NAME");
        public final static Property FeedbackClassName = new Property(27, String.class, "feedbackClassName", false, "FEEDBACK_CLASS_NAME");
        public final static Property UserType = new Property(28, int.class, "userType", false, "USER_TYPE");
        public final static Property FileUniqueFlag = new Property(29, String.class, "fileUniqueFlag", false, "FILE_UNIQUE_FLAG");
        public final static Property LogServiceDomain = new Property(30, String.class, "logServiceDomain", false, "LOG_SERVICE_DOMAIN");
    }

    /**
     * Builds the DAO without a session; the overload below also passes the DaoSession on to the
     * base class.
     */
    public FeedbackUploadLogDao(DaoConfig tableInfo) {
        super(tableInfo);
    }

    public FeedbackUploadLogDao(DaoConfig tableInfo, DaoSession daoSession) {
        super(tableInfo, daoSession);
    }

    /**
     * With ifNotExists true, the statement is a no-op on a database that already has the table;
     * with false, SQLite reports an error if the table exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in ordinal order: _id first, LOG_SERVICE_DOMAIN last. Being INTEGER
        // PRIMARY KEY, _id aliases the SQLite rowid, and AUTOINCREMENT keeps new ids from reusing
        // those of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"FEEDBACK_UPLOAD_LOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ZIP_TIME\" TEXT," +
                "\"LOG_DETAIL_INFO\" TEXT," +
                "\"PRODUCT_NAME\" TEXT," +
                "\"ROM_VERSION\" TEXT," +
                "\"IS_PAUSE\" TEXT," +
                "\"SEND_TYPE\" TEXT," +
                "\"FILE_PATH\" TEXT," +
                "\"TRANSACTION_ID\" INTEGER NOT NULL ," +
                "\"FILE_SIZE\" INTEGER NOT NULL ," +
                "\"ENCRYPT\" TEXT," +
                "\"PRIVACY\" TEXT," +
                "\"UPLOAD_FLAGS\" INTEGER NOT NULL ," +
                "\"POLICY\" TEXT," +
                "\"TOKEN\" TEXT," +
                "\"SECRET\" TEXT," +
                "\"UPLOAD_PATH\" TEXT," +
                "\"TIME_STAMP\" TEXT," +
                "\"CALLBACK_ADDRESS\" TEXT," +
                "\"UPLOAD_ADDRESS\" TEXT," +
                "\"UPLOAD_TYPE\" INTEGER NOT NULL ," +
                "\"CONTENT_RANGE\" TEXT," +
                "\"TASK_CREATE_TIME\" INTEGER NOT NULL ," +
                "\"REFRESH\" TEXT," +
                "\"ENCRYPT_FILE_PATH\" TEXT," +
                "\"CHANNEL_ID\" INTEGER NOT NULL ," +
                "\"FEEDBACK_PACKAGE_NAME\" TEXT," +
                "\"FEEDBACK_CLASS_NAME\" TEXT," +
                "\"USER_TYPE\" INTEGER NOT NULL ," +
                "\"FILE_UNIQUE_FLAG\" TEXT," +
                "\"LOG_SERVICE_DOMAIN\" TEXT);");
    }

    /**
     * With ifExists false, dropping a missing table is an SQLite error; with true, it is silently
     * skipped.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEEDBACK_UPLOAD_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedbackUploadLog entity) {
        // Statements are reused from one entity to the next, and a null field skips its bind.
        // Without clearing, the previous entity's value would stay at that index instead of
        // becoming NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound (NULL), so SQLite assigns a new _id on insert; a
        // set id writes that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each nullable String is bound at ordinal + 1 only when present; for example zipTime,
        // ordinal 1, goes to index 2, and a null zipTime stays NULL.
        String zipTime = entity.getZipTime();
        if (zipTime != null) {
            stmt.bindString(2, zipTime);
        }

        String logDetailInfo = entity.getLogDetailInfo();
        if (logDetailInfo != null) {
            stmt.bindString(3, logDetailInfo);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(4, productName);
        }

        String romVersion = entity.getRomVersion();
        if (romVersion != null) {
            stmt.bindString(5, romVersion);
        }

        String isPause = entity.getIsPause();
        if (isPause != null) {
            stmt.bindString(6, isPause);
        }

        String sendType = entity.getSendType();
        if (sendType != null) {
            stmt.bindString(7, sendType);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
        // Primitive getters have no null case, so these are bound every time, which matches the
        // NOT NULL columns TRANSACTION_ID and FILE_SIZE.
        stmt.bindLong(9, entity.getTransactionId());
        stmt.bindLong(10, entity.getFileSize());

        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(11, encrypt);
        }

        String privacy = entity.getPrivacy();
        if (privacy != null) {
            stmt.bindString(12, privacy);
        }
        // uploadFlags is an int widened to long for bindLong; reading back uses getInt, so the
        // value round-trips unchanged.
        stmt.bindLong(13, entity.getUploadFlags());

        String policy = entity.getPolicy();
        if (policy != null) {
            stmt.bindString(14, policy);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(15, token);
        }

        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(16, secret);
        }

        String uploadPath = entity.getUploadPath();
        if (uploadPath != null) {
            stmt.bindString(17, uploadPath);
        }

        String timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindString(18, timeStamp);
        }

        String callbackAddress = entity.getCallbackAddress();
        if (callbackAddress != null) {
            stmt.bindString(19, callbackAddress);
        }

        String uploadAddress = entity.getUploadAddress();
        if (uploadAddress != null) {
            stmt.bindString(20, uploadAddress);
        }
        // UPLOAD_TYPE at index 21 is the ordinal 20 column; a shifted index here would put the
        // value into CONTENT_RANGE.
        stmt.bindLong(21, entity.getUploadType());

        String contentRange = entity.getContentRange();
        if (contentRange != null) {
            stmt.bindString(22, contentRange);
        }
        // taskCreateTime is bound as a long at index 23 and read back with getLong at offset + 22.
        stmt.bindLong(23, entity.getTaskCreateTime());

        String refresh = entity.getRefresh();
        if (refresh != null) {
            stmt.bindString(24, refresh);
        }

        String encryptFilePath = entity.getEncryptFilePath();
        if (encryptFilePath != null) {
            stmt.bindString(25, encryptFilePath);
        }
        // channelId and userType are ints stored in INTEGER NOT NULL columns and read back with
        // getInt.
        stmt.bindLong(26, entity.getChannelId());

        String feedbackPackageName = entity.getFeedbackPackageName();
        if (feedbackPackageName != null) {
            stmt.bindString(27, feedbackPackageName);
        }

        String feedbackClassName = entity.getFeedbackClassName();
        if (feedbackClassName != null) {
            stmt.bindString(28, feedbackClassName);
        }
        stmt.bindLong(29, entity.getUserType());

        String fileUniqueFlag = entity.getFileUniqueFlag();
        if (fileUniqueFlag != null) {
            stmt.bindString(30, fileUniqueFlag);
        }

        // Index 31 is the last parameter, matching the 31 columns; a new column needs a bind at
        // index 32 in both overloads.
        String logServiceDomain = entity.getLogServiceDomain();
        if (logServiceDomain != null) {
            stmt.bindString(31, logServiceDomain);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement. The two
     * overloads must stay identical in index and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedbackUploadLog entity) {
        // Clearing here serves the same purpose as in the DatabaseStatement overload: a skipped
        // null bind must leave NULL, not a stale value.
        stmt.clearBindings();

        // Indexes from here on mirror the DatabaseStatement overload one for one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String zipTime = entity.getZipTime();
        if (zipTime != null) {
            stmt.bindString(2, zipTime);
        }

        String logDetailInfo = entity.getLogDetailInfo();
        if (logDetailInfo != null) {
            stmt.bindString(3, logDetailInfo);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(4, productName);
        }

        String romVersion = entity.getRomVersion();
        if (romVersion != null) {
            stmt.bindString(5, romVersion);
        }

        String isPause = entity.getIsPause();
        if (isPause != null) {
            stmt.bindString(6, isPause);
        }

        String sendType = entity.getSendType();
        if (sendType != null) {
            stmt.bindString(7, sendType);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
        // Same unconditional binds for the primitive NOT NULL columns as in the other overload.
        stmt.bindLong(9, entity.getTransactionId());
        stmt.bindLong(10, entity.getFileSize());

        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(11, encrypt);
        }

        String privacy = entity.getPrivacy();
        if (privacy != null) {
            stmt.bindString(12, privacy);
        }
        stmt.bindLong(13, entity.getUploadFlags());

        String policy = entity.getPolicy();
        if (policy != null) {
            stmt.bindString(14, policy);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(15, token);
        }

        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(16, secret);
        }

        String uploadPath = entity.getUploadPath();
        if (uploadPath != null) {
            stmt.bindString(17, uploadPath);
        }

        String timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindString(18, timeStamp);
        }

        String callbackAddress = entity.getCallbackAddress();
        if (callbackAddress != null) {
            stmt.bindString(19, callbackAddress);
        }

        String uploadAddress = entity.getUploadAddress();
        if (uploadAddress != null) {
            stmt.bindString(20, uploadAddress);
        }
        stmt.bindLong(21, entity.getUploadType());

        String contentRange = entity.getContentRange();
        if (contentRange != null) {
            stmt.bindString(22, contentRange);
        }
        stmt.bindLong(23, entity.getTaskCreateTime());

        String refresh = entity.getRefresh();
        if (refresh != null) {
            stmt.bindString(24, refresh);
        }

        String encryptFilePath = entity.getEncryptFilePath();
        if (encryptFilePath != null) {
            stmt.bindString(25, encryptFilePath);
        }
        stmt.bindLong(26, entity.getChannelId());

        String feedbackPackageName = entity.getFeedbackPackageName();
        if (feedbackPackageName != null) {
            stmt.bindString(27, feedbackPackageName);
        }

        String feedbackClassName = entity.getFeedbackClassName();
        if (feedbackClassName != null) {
            stmt.bindString(28, feedbackClassName);
        }
        stmt.bindLong(29, entity.getUserType());

        String fileUniqueFlag = entity.getFileUniqueFlag();
        if (fileUniqueFlag != null) {
            stmt.bindString(30, fileUniqueFlag);
        }

        // As above, index 31 ends the parameter list.
        String logServiceDomain = entity.getLogServiceDomain();
        if (logServiceDomain != null) {
            stmt.bindString(31, logServiceDomain);
        }
    }

    /**
     * Stores the row id SQLite returned back into the entity, so later updates and deletes by key
     * find the row. Because _id aliases the rowid, rowId is the _id value.
     */
    @Override
    protected final Long updateKeyAfterInsert(FeedbackUploadLog entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(FeedbackUploadLog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so it expects a non-null entity; it is
     * true once an id has been set, for instance by updateKeyAfterInsert or readEntity.
     */
    @Override
    public boolean hasKey(FeedbackUploadLog entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that existing entity instances of this type can be updated
     * in place, as the three-argument readEntity does.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The key is at offset + 0, the _id column; a NULL there yields null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Constructor arguments follow column order. The offset lets a row whose columns start later
     * be read; with offset 5, FileSize (ordinal 9) comes from column 14.
     */
    @Override
    public FeedbackUploadLog readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that NULL becomes Java null rather than a default
        // value; the primitive columns are NOT NULL and are read directly.
        FeedbackUploadLog entity = new FeedbackUploadLog(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.getLong(offset + 8),
            cursor.getLong(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.getInt(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
            cursor.getInt(offset + 20),
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
            cursor.getLong(offset + 22),
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24),
            cursor.getInt(offset + 25),
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26),
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27),
            cursor.getInt(offset + 28),
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29),
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30)
        );
        // The entity returned is a new instance; nothing here links it to a cached copy.
        return entity;
    }

    /**
     * Overwrites every field of an existing instance from the row, using the same offsets as the
     * constructor-based readEntity; the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, FeedbackUploadLog entity, int offset) {
        // An id of NULL is copied as null, so a refilled entity can lose a previously set key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setZipTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLogDetailInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProductName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRomVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsPause(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTransactionId(cursor.getLong(offset + 8));
        entity.setFileSize(cursor.getLong(offset + 9));
        entity.setEncrypt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPrivacy(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUploadFlags(cursor.getInt(offset + 12));
        entity.setPolicy(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setToken(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSecret(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUploadPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTimeStamp(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCallbackAddress(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUploadAddress(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUploadType(cursor.getInt(offset + 20));
        entity.setContentRange(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTaskCreateTime(cursor.getLong(offset + 22));
        entity.setRefresh(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setEncryptFilePath(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setChannelId(cursor.getInt(offset + 25));
        entity.setFeedbackPackageName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setFeedbackClassName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUserType(cursor.getInt(offset + 28));
        entity.setFileUniqueFlag(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // Offset + 30 is the last column, LOG_SERVICE_DOMAIN; every setter is called, so no field
        // keeps an older value.
        entity.setLogServiceDomain(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
    }
}
