/*
 * Ties the table DAOs into one greenDAO schema at version 906. It registers each DAO class so that
 * sessions get their configuration, and offers static helpers that create or drop every table in
 * one pass. OpenHelper builds the schema when the database file is first created. DevOpenHelper
 * handles a version change by dropping and recreating every table, which loses stored data. A
 * table added to the schema needs an entry in createAllTables, dropAllTables and the constructor.
 */
package com.huawei.hilink.database.table;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


/**
 * Master of DAO (schema version 906): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version. Raising it makes Android call onUpgrade
     * on an existing database, and for DevOpenHelper that wipes all tables.
     */
    public static final int SCHEMA_VERSION = 906;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Calls each of the seventeen DAOs' createTable with the same flag. As CallLogDao and
        // ConfigDao show, false omits IF NOT EXISTS, so an existing table makes that DAO's
        // statement fail.
        ApkDownloadInfoDao.createTable(db, ifNotExists);
        AppUpgradeInfoDao.createTable(db, ifNotExists);
        CallLogDao.createTable(db, ifNotExists);
        ConfigDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DeviceInfoDao.createTable(db, ifNotExists);
        FamilyCallLogDao.createTable(db, ifNotExists);
        FamilyContactDao.createTable(db, ifNotExists);
        FamilyContactNodeDao.createTable(db, ifNotExists);
        FamilyLocalDeviceDao.createTable(db, ifNotExists);
        FeedbackUploadLogDao.createTable(db, ifNotExists);
        LoginStatusDao.createTable(db, ifNotExists);
        MergedCallLogInfoDao.createTable(db, ifNotExists);
        MusicColumnDao.createTable(db, ifNotExists);
        PhoneBookDao.createTable(db, ifNotExists);
        SkillDao.createTable(db, ifNotExists);
        SkillBannerDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ApkDownloadInfoDao.dropTable(db, ifExists);
        AppUpgradeInfoDao.dropTable(db, ifExists);
        CallLogDao.dropTable(db, ifExists);
        ConfigDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DeviceInfoDao.dropTable(db, ifExists);
        FamilyCallLogDao.dropTable(db, ifExists);
        FamilyContactDao.dropTable(db, ifExists);
        FamilyContactNodeDao.dropTable(db, ifExists);
        FamilyLocalDeviceDao.dropTable(db, ifExists);
        FeedbackUploadLogDao.dropTable(db, ifExists);
        LoginStatusDao.dropTable(db, ifExists);
        MergedCallLogInfoDao.dropTable(db, ifExists);
        MusicColumnDao.dropTable(db, ifExists);
        PhoneBookDao.dropTable(db, ifExists);
        SkillDao.dropTable(db, ifExists);
        SkillBannerDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all datas in the database and recreates the schema on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists true keeps the drop from failing on a table that the older schema lacked.
            // onCreate then rebuilds every table empty, so all stored data is lost on any version
            // change handled here.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens the database file through DevOpenHelper, creating or upgrading it as needed, and
        // returns a session over it with the default identity scope.
        return new DaoMaster(new DevOpenHelper(context, name).getWritableDb()).newSession();
    }

    /**
     * Default constructor of {@link DaoMaster}. It calls {@link #registerDaoClass}.
     */
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase and delegates to the
        // Database constructor.
        this(new StandardDatabase(db));
    }

    /**
     * Default constructor of {@link DaoMaster}. It calls {@link #registerDaoClass}.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering fills daoConfigMap, which newSession passes to each DaoSession it builds.
        registerDaoClass(ApkDownloadInfoDao.class);
        registerDaoClass(AppUpgradeInfoDao.class);
        registerDaoClass(CallLogDao.class);
        registerDaoClass(ConfigDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DeviceInfoDao.class);
        registerDaoClass(FamilyCallLogDao.class);
        registerDaoClass(FamilyContactDao.class);
        registerDaoClass(FamilyContactNodeDao.class);
        registerDaoClass(FamilyLocalDeviceDao.class);
        registerDaoClass(FeedbackUploadLogDao.class);
        registerDaoClass(LoginStatusDao.class);
        registerDaoClass(MergedCallLogInfoDao.class);
        registerDaoClass(MusicColumnDao.class);
        registerDaoClass(PhoneBookDao.class);
        registerDaoClass(SkillDao.class);
        registerDaoClass(SkillBannerDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope makes a session keep one object per loaded key, so repeated loads of the
        // same row within it return the same instance.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }

    /**
     * Creates all tables in {@link DatabaseOpenHelper#onCreate}.
     */
    public abstract static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Android calls this only when the database file has no schema yet, so the tables are
            // created without IF NOT EXISTS.
            DaoMaster.createAllTables(db, false);
        }
    }
}
