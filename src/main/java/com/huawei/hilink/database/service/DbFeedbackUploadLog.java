/*
 * Gives singleton CRUD access to feedback upload log rows through the BaseDbOperation interface,
 * using a greenDAO DAO fetched once when the class loads. Rows are looked up by id or by
 * transaction id, and entities are returned exactly as loaded, with no copying or decryption. If
 * no DAO session existed at load time, a warning is logged and the operations return null, an
 * empty list, -1 or nothing.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.service.base.BaseDbOperation;
import com.huawei.hilink.database.table.DaoSession;
import com.huawei.hilink.database.table.FeedbackUploadLog;
import com.huawei.hilink.database.table.FeedbackUploadLogDao;

import java.util.Collections;
import java.util.List;

import app.core.AppLogger;

public class DbFeedbackUploadLog implements BaseDbOperation<FeedbackUploadLog> {
    private static final String TAG = DbFeedbackUploadLog.class.getSimpleName();
    /**
     * Set once during class initialisation; a null value here is never retried.
     */
    private static FeedbackUploadLogDao sFeedbackUploadLogDao = getFeedbackUploadLogDao();

    private static FeedbackUploadLogDao getFeedbackUploadLogDao() {
        DaoSession daoSession = DbManager.getInstance().daoSession;
        if (daoSession != null) {
            return daoSession.getFeedbackUploadLogDao();
        } else {
            AppLogger.warnLog(TAG, "getFeedbackUploadLogDao fail, getDataSession is null");
            return null;
        }
    }

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily
     * without explicit locking.
     */
    public static DbFeedbackUploadLog getInstance() {
        return DbFeedbackUploadLog.SingletonHolder.INSTANCE;
    }

    @Override
    public <T> FeedbackUploadLog query(T keys) {
        AppLogger.infoLog(TAG, "upload log query.");
        FeedbackUploadLog feedbackUploadLog = null;
        if (sFeedbackUploadLogDao != null) {
            QueryBuilder<FeedbackUploadLog> queryBuilder = sFeedbackUploadLogDao.queryBuilder();
            queryBuilder.where(
                new WhereCondition.PropertyCondition(FeedbackUploadLogDao.Properties.Id, "=?", keys),
                new WhereCondition[0]);
            return queryBuilder.build().unique();
        } else {
            AppLogger.warnLog(TAG, "login status query fail, sLoginStatusDao is null");
        }
        return feedbackUploadLog;
    }

    @Override
    public List<FeedbackUploadLog> queryList() {
        if (sFeedbackUploadLogDao == null) {
            AppLogger.warnLog(TAG, "login status queryList fail, sLoginStatusDao is null");
            return Collections.emptyList();
        }
        List<FeedbackUploadLog> list = sFeedbackUploadLogDao.queryBuilder().build().list();
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        return list;
    }

    @Override
    public <T> List<FeedbackUploadLog> queryList(T keys) {
        if (sFeedbackUploadLogDao == null) {
            AppLogger.warnLog(TAG, "login status queryListByTransactionId fail, "
                + "sLoginStatusDao is null");
            return Collections.emptyList();
        }
        QueryBuilder<FeedbackUploadLog> builder = sFeedbackUploadLogDao.queryBuilder();
        builder.where(
            new WhereCondition.PropertyCondition(FeedbackUploadLogDao.Properties.TransactionId, "=?", keys),
            new WhereCondition[0]);
        List<FeedbackUploadLog> list = builder.build().list();
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        return list;
    }

    @Override
    public long insert(FeedbackUploadLog loginStatus) {
        if (loginStatus == null) {
            return -1;
        }
        if (sFeedbackUploadLogDao == null) {
            AppLogger.warnLog(TAG, "FeedbackUploadLog insert fail, sFeedbackUploadLogDao is null");
            return -1;
        }

        return sFeedbackUploadLogDao.insert(loginStatus);
    }

    @Override
    public void update(FeedbackUploadLog loginStatus) {
        if (loginStatus == null) {
            return;
        }
        if (sFeedbackUploadLogDao == null) {
            AppLogger.warnLog(TAG, "login status set fail, sFeedbackUploadLogDao is null");
            return;
        }
        sFeedbackUploadLogDao.update(loginStatus);
    }

    @Override
    public <T> void deleteByKey(T keys) {
        if (sFeedbackUploadLogDao == null) {
            return;
        }
        if (keys instanceof Long) {
            sFeedbackUploadLogDao.deleteByKey((Long) keys);
        }
    }

    @Override
    public void delete(FeedbackUploadLog loginStatus) {
    }

    @Override
    public void deleteAll() {
    }

    static class SingletonHolder {
        private static final DbFeedbackUploadLog INSTANCE = new DbFeedbackUploadLog();

        private SingletonHolder() {
        }
    }
}
