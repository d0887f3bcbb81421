/*
 * Wraps the greenDAO ApkDownloadInfo table in a singleton that implements the shared
 * BaseDbOperation contract. The DAO is fetched once from DbManager's session when the class is
 * initialized. If there is no session at that point, the static field stays null, and every method
 * that uses it returns -1, an empty list or nothing, without touching the database. Insert,
 * update, delete and a full listing call the DAO directly, and two lookups filter rows by download
 * URL or by total length. deleteAll and deleteByKey do nothing, and the single-record query
 * returns null.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.service.base.BaseDbOperation;
import com.huawei.hilink.database.table.ApkDownloadInfo;
import com.huawei.hilink.database.table.ApkDownloadInfoDao;
import com.huawei.hilink.database.table.DaoSession;

import java.util.Collections;
import java.util.List;

import app.core.AppLogger;

/**
 * Database information of APK download
 */
public class DbApkDownloadInfo implements BaseDbOperation<ApkDownloadInfo> {
    /**
     * Length value that queryListWithLength treats as "no length" and rejects with an empty list.
     */
    private static final int INVALID_LENGTH = 0;

    private static final String TAG = DbApkDownloadInfo.class.getSimpleName();

    /**
     * Assigned only here, during class initialization, so a session that DbManager creates later
     * is not picked up by this class.
     */
    private static ApkDownloadInfoDao sApkDownloadInfoDao = getApkDownloadInfoDao();

    private DbApkDownloadInfo() {
    }

    /**
     * Returns null instead of throwing when DbManager has no session yet; each public method
     * checks the field for null before use.
     */
    private static ApkDownloadInfoDao getApkDownloadInfoDao() {
        DaoSession daoSession = DbManager.getInstance().daoSession;
        if (daoSession != null) {
            return daoSession.getApkDownloadInfoDao();
        }
        AppLogger.warnLog(TAG, "getApkDownloadInfoDao fail, getDataSession is null");
        return null;
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, on the first
     * getInstance call, and does so thread-safely.
     */
    static class SingletonHolder {
        private static final DbApkDownloadInfo INSTANCE = new DbApkDownloadInfo();

        private SingletonHolder() {
        }
    }

    /**
     * get DbApkDownloadInfo instance
     *
     * @return DbApkDownloadInfo
     */
    public static DbApkDownloadInfo getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * insert data
     *
     * @param downloadInfo apk downloadInfo
     * @return insert data count
     */
    @Override
    public long insert(ApkDownloadInfo downloadInfo) {
        // Returns -1 when either the record or the DAO is missing. Otherwise it returns greenDAO's
        // insert result, which is the new row id rather than a count.
        if (downloadInfo == null || sApkDownloadInfoDao == null) {
            AppLogger.warnLog(TAG, "insert fail, downloadInfo is null");
            return -1L;
        }
        long count = sApkDownloadInfoDao.insert(downloadInfo);
        AppLogger.infoFormatted(TAG, "insert() count is %{public}d", count);
        return count;
    }

    /**
     * insert data
     *
     * @param apkDownloadInfoList apk download record
     */
    public void insert(List<ApkDownloadInfo> apkDownloadInfoList) {
        if (apkDownloadInfoList == null || apkDownloadInfoList.isEmpty()) {
            AppLogger.warnLog(TAG, "insert fail, downloadInfoList is null");
            return;
        }
        // Null entries are skipped, and each remaining record goes through the single insert, so
        // the DAO null check runs for each item and the returned ids are discarded.
        for (ApkDownloadInfo apkDownloadInfo : apkDownloadInfoList) {
            if (apkDownloadInfo == null) {
                continue;
            }
            insert(apkDownloadInfo);
        }
    }

    /**
     * update data
     *
     * @param apkDownloadInfo apk download record
     */
    @Override
    public void update(ApkDownloadInfo apkDownloadInfo) {
        if (apkDownloadInfo == null || sApkDownloadInfoDao == null) {
            AppLogger.warnLog(TAG, "update fail, apkDownloadInfo is null");
            return;
        }
        sApkDownloadInfoDao.update(apkDownloadInfo);
        AppLogger.infoLog(TAG, "update finish");
    }

    @Override
    public void deleteAll() {
        // no need here
    }

    /**
     * query all data
     *
     * @return List of all data
     */
    @Override
    public List<ApkDownloadInfo> queryList() {
        if (sApkDownloadInfoDao == null) {
            return Collections.emptyList();
        }
        // The query has no conditions, so every row of the table is loaded into memory.
        return sApkDownloadInfoDao.queryBuilder().build().list();
    }

    /**
     * delete data
     *
     * @param apkDownloadInfo apk download record
     */
    @Override
    public void delete(ApkDownloadInfo apkDownloadInfo) {
        if (apkDownloadInfo == null || sApkDownloadInfoDao == null) {
            AppLogger.warnLog(TAG, "delete fail, apkDownloadInfo is null");
            return;
        }
        sApkDownloadInfoDao.delete(apkDownloadInfo);
        AppLogger.infoLog(TAG, "delete finish");
    }

    @Override
    public <T> void deleteByKey(T key) {
        // no need here
    }

    /**
     * query data by download url
     *
     * @param key download file url
     * @return apk download record
     */
    @Override
    public <T> List<ApkDownloadInfo> queryList(T key) {
        // A null key or missing DAO gives an immutable empty list, so callers can iterate the
        // result without a null check.
        if (key == null || sApkDownloadInfoDao == null) {
            AppLogger.warnLog(TAG, "query by url fail, url is null");
            return Collections.emptyList();
        }
        QueryBuilder<ApkDownloadInfo> queryBuilder = sApkDownloadInfoDao.queryBuilder();
        // The empty WhereCondition array adds no conditions beyond the Url match.
        queryBuilder.where(
            new WhereCondition.PropertyCondition(ApkDownloadInfoDao.Properties.Url, "=?", key), new WhereCondition[0]);
        // Returns every row whose Url equals the key, so a URL stored more than once yields
        // several entries.
        return queryBuilder.build().list();
    }

    @Override
    public <T> ApkDownloadInfo query(T key) {
        // Always returns null; lookups by URL go through queryList(key).
        return null;
    }

    /**
     * query by total length
     *
     * @param length download file length
     * @return download file data
     */
    public List<ApkDownloadInfo> queryListWithLength(Long length) {
        // A length of 0 is rejected: queryListWithLength(0L) returns an empty list without
        // querying. Any other value, negative ones included, is matched exactly against
        // TotalLength.
        if (length == INVALID_LENGTH || sApkDownloadInfoDao == null) {
            AppLogger.warnLog(TAG, "query by length fail, length is 0");
            return Collections.emptyList();
        }
        QueryBuilder<ApkDownloadInfo> queryBuilder = sApkDownloadInfoDao.queryBuilder();
        queryBuilder.where(
            new WhereCondition.PropertyCondition(ApkDownloadInfoDao.Properties.TotalLength, "=?", length),
            new WhereCondition[0]);
        return queryBuilder.build().list();
    }
}
