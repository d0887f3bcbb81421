/*
 * Keeps a table of merged call-log rows that is replaced as a whole and read back ordered by
 * LogId. All three public methods share one static DAO taken from DbManager's session at class
 * initialization. If that session was null then, each method does nothing or returns an empty
 * list.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.table.MergedCallLogInfo;
import com.huawei.hilink.database.table.MergedCallLogInfoDao;

import java.util.Collections;
import java.util.List;


public class DbMergedCallLogInfo {

    private static MergedCallLogInfoDao sMergedCallLogInfoDao = getDao();

    private DbMergedCallLogInfo() {

    }

    /**
     * 获取数据库操作的 Dao
     *
     * @return MergedCallLogInfoDao
     */
    private static MergedCallLogInfoDao getDao() {
        if (DbManager.getInstance().daoSession == null) {
            return null;
        }
        return DbManager.getInstance().daoSession.getMergedCallLogInfoDao();
    }

    /**
     * 删除MergedCallLogInfo表数据
     */
    public static void clearAll() {
        AbstractDao sMergedCallLogInfoDao = DbMergedCallLogInfo.sMergedCallLogInfoDao;
        if (sMergedCallLogInfoDao == null) {
            return;
        }
        sMergedCallLogInfoDao.deleteAll();
    }

    /**
     * 插入一组数据MergedCallLogInfo的数据库表
     *
     * @param mergedCallLogInfoList 一组MergedCallLogInfo数据
     */
    public static void replaceAll(List<MergedCallLogInfo> mergedCallLogInfoList) {
        if (mergedCallLogInfoList == null || sMergedCallLogInfoDao == null) {
            return;
        }
        // Clearing happens before the empty check, so an empty list wipes the table while a null
        // list leaves it untouched. Rows are then inserted one at a time in list order.
        clearAll();
        if (mergedCallLogInfoList.isEmpty()) {
            return;
        }
        for (MergedCallLogInfo item : mergedCallLogInfoList) {
            sMergedCallLogInfoDao.insert(item);
        }
    }

    /**
     * MergedCallLogInfo列表
     *
     * @return 查询结果
     */
    public static List<MergedCallLogInfo> queryAll() {
        AbstractDao mergedCallLogInfoDao = DbMergedCallLogInfo.sMergedCallLogInfoDao;
        if (mergedCallLogInfoDao == null) {
            return Collections.emptyList();
        }
        QueryBuilder queryBuilder = mergedCallLogInfoDao.queryBuilder();
        // Rows come back sorted by LogId ascending, whatever order they were inserted in.
        queryBuilder.orderAsc(MergedCallLogInfoDao.Properties.LogId);
        return (List<MergedCallLogInfo>) queryBuilder.build().list();
    }
}
