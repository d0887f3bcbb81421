/*
 * Stores and reads login-status rows through a greenDAO LoginStatusDao that is resolved once from
 * the shared DbManager session when the class initializes. Callers reach it through getInstance().
 * The insert, update and delete methods pass the entity straight to the DAO after null checks, and
 * query looks up one row by its Key column. When the session was null at initialization the DAO
 * stays null, so every implemented operation logs a warning and returns -1, nothing or null.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.service.base.BaseDbOperation;
import com.huawei.hilink.database.table.DaoSession;
import com.huawei.hilink.database.table.LoginStatus;
import com.huawei.hilink.database.table.LoginStatusDao;

import java.util.Collections;
import java.util.List;

import app.core.AppLogger;

public class DbLoginStatus implements BaseDbOperation<LoginStatus> {

    private static final String TAG = DbLoginStatus.class.getSimpleName();

    /**
     * Set once during class initialization, before getInstance() can return, and never reassigned,
     * so a null here lasts for the life of the class.
     */
    private static LoginStatusDao sLoginStatusDao = getLoginStatusDao();

    /**
     * Returns null, after logging a warning, when DbManager has no session yet.
     */
    private static LoginStatusDao getLoginStatusDao() {
        DaoSession daoSession = DbManager.getInstance().daoSession;
        LoginStatusDao dao = null;
        if (daoSession != null) {
            dao = daoSession.getLoginStatusDao();
        } else {
            AppLogger.warnLog(TAG, "getLoginStatusDao fail, getDataSession is null");
        }
        return dao;
    }

    /**
     * 单例模式之Holder静态单类方案（线程安全的懒加载模式）
     * 既保证线程安全，又能延迟加载
     */
    public static DbLoginStatus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static class SingletonHolder {

        private static final DbLoginStatus INSTANCE = new DbLoginStatus();

        private SingletonHolder() {

        }
    }

    @Override
    public long insert(LoginStatus loginStatus) {
        // Returns -1 for a null entity or a missing DAO; otherwise it returns the value from the
        // greenDAO insert, which is the new row id.
        if (loginStatus == null) {
            AppLogger.warnLog(TAG, "login status set fail, LoginStatus is null");
            return -1;
        }
        if (sLoginStatusDao == null) {
            AppLogger.warnLog(TAG, "login status set fail, sLoginStatusDao is null");
            return -1;
        }
        return sLoginStatusDao.insert(loginStatus);
    }

    @Override
    public void update(LoginStatus loginStatus) {
        if (loginStatus == null) {
            AppLogger.warnLog(TAG, "login status update fail, LoginStatus is null");
            return;
        }
        if (sLoginStatusDao == null) {
            AppLogger.warnLog(TAG, "login status update fail, sLoginStatusDao is null");
            return;
        }
        sLoginStatusDao.update(loginStatus);
    }

    @Override
    public void delete(LoginStatus loginStatus) {
        if (loginStatus == null) {
            AppLogger.warnLog(TAG, "login status delete fail, loginStatus is null");
            return;
        }
        if (sLoginStatusDao == null) {
            AppLogger.warnLog(TAG, "login status delete fail, sLoginStatusDao is null");
            return;
        }
        sLoginStatusDao.delete(loginStatus);
    }

    @Override
    public <T> void deleteByKey(T key) {

    }

    @Override
    public void deleteAll() {

    }

    @Override
    public <T> LoginStatus query(T key) {
        if (sLoginStatusDao == null) {
            AppLogger.warnLog(TAG, "login status query fail, sLoginStatusDao is null");
            return null;
        }
        // Builds a single equality condition on the Key column; unique() yields null when no row
        // matches, and greenDAO throws when more than one row does.
        QueryBuilder queryBuilder = sLoginStatusDao.queryBuilder();
        WhereCondition.PropertyCondition condition =
                new WhereCondition.PropertyCondition(LoginStatusDao.Properties.Key, "=?", key);
        queryBuilder.where(condition, new WhereCondition[0]);
        return (LoginStatus) queryBuilder.build().unique();
    }

    @Override
    public List<LoginStatus> queryList() {
        return Collections.emptyList();
    }

    @Override
    public <T> List<LoginStatus> queryList(T key) {
        return Collections.emptyList();
    }
}
