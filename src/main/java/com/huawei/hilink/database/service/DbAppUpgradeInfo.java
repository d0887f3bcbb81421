/*
 * Gives singleton access to the greenDAO AppUpgradeInfo table, with records looked up by their Key
 * property. Only insert, update and query(key) reach the DAO; both list queries return empty lists
 * and both delete operations do nothing. The DAO is taken once from DbManager's session during
 * class initialization. When it is null, insert returns -1, query returns null and update does
 * nothing.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.service.base.BaseDbOperation;
import com.huawei.hilink.database.table.AppUpgradeInfo;
import com.huawei.hilink.database.table.AppUpgradeInfoDao;
import com.huawei.hilink.database.table.DaoSession;

import java.util.Collections;
import java.util.List;

import app.core.AppLogger;

/**
 * Database information of App upgrade
 */
public class DbAppUpgradeInfo implements BaseDbOperation<AppUpgradeInfo> {
    private static final String TAG = DbAppUpgradeInfo.class.getSimpleName();

    /**
     * Set only here, at class initialization; if DbManager had no session then, it stays null and
     * the DAO-backed methods take their fallback path.
     */
    private static AppUpgradeInfoDao sAppUpgradeInfoDao = getAppUpgradeInfoDao();

    private static AppUpgradeInfoDao getAppUpgradeInfoDao() {
        DaoSession daoSession = DbManager.getInstance().daoSession;
        if (daoSession != null) {
            return daoSession.getAppUpgradeInfoDao();
        }
        AppLogger.warnLog(TAG, "getAppUpgradeInfoDao fail, getDataSession is null");
        return null;
    }

    /**
     * The JVM creates INSTANCE lazily and thread-safely, on the first getInstance call.
     */
    static class SingletonHolder {
        private static final DbAppUpgradeInfo INSTANCE = new DbAppUpgradeInfo();

        private SingletonHolder() {
        }
    }

    /**
     * get DbAppUpgradeInfo instance
     *
     * @return DbAppUpgradeInfo
     */
    public static DbAppUpgradeInfo getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * insert data
     *
     * @param appUpgradeInfo App upgrade record
     * @return insert data count
     */
    @Override
    public long insert(AppUpgradeInfo appUpgradeInfo) {
        // -1 signals a null record or missing DAO; otherwise the result is greenDAO's insert
        // value, the new row id.
        if (appUpgradeInfo == null || sAppUpgradeInfoDao == null) {
            AppLogger.warnLog(TAG, "insert fail, appUpgradeInfo is null");
            return -1L;
        }
        return sAppUpgradeInfoDao.insert(appUpgradeInfo);
    }

    @Override
    public void deleteAll() {
        // no need here
    }

    @Override
    public <T> void deleteByKey(T key) {
        // no need here
    }

    /**
     * update data
     *
     * @param appUpgradeInfo App upgrade record
     */
    @Override
    public void update(AppUpgradeInfo appUpgradeInfo) {
        if (appUpgradeInfo == null || sAppUpgradeInfoDao == null) {
            AppLogger.warnLog(TAG, "update fail, appUpgradeInfo or sAppUpgradeInfoDao is null");
            return;
        }
        sAppUpgradeInfoDao.update(appUpgradeInfo);
    }

    /**
     * query data by key
     *
     * @param key query key
     * @return App upgrade record
     */
    @Override
    public <T> AppUpgradeInfo query(T key){
        AppLogger.infoLog(TAG, "queryByKey enter get");
        if (key == null || sAppUpgradeInfoDao == null) {
            AppLogger.warnLog(TAG, "queryByKey fail, key or sAppUpgradeInfoDao is null");
            return null;
        }
        // Matches on Key equality and expects at most one row. unique() returns null when nothing
        // matches and throws a greenDAO exception if more than one row has the key.
        QueryBuilder<AppUpgradeInfo> queryBuilder = sAppUpgradeInfoDao.queryBuilder();
        queryBuilder.where(
            new WhereCondition.PropertyCondition(AppUpgradeInfoDao.Properties.Key, "=?", key), new WhereCondition[0]);
        return queryBuilder.build().unique();
    }

    @Override
    public List<AppUpgradeInfo> queryList() {
        // Always empty; this class offers no listing of upgrade records.
        return Collections.emptyList();
    }

    @Override
    public void delete(AppUpgradeInfo appUpgradeInfo) {
        // no need here
    }

    @Override
    public <T> List<AppUpgradeInfo> queryList(T key) {
        return Collections.emptyList();
    }
}
