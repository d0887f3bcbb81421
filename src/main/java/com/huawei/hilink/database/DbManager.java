/*
 * Holds one shared DaoSession reference. The nested holder class builds the single instance on the
 * first getInstance call, and daoSession stays null until a caller assigns it.
 */
package com.huawei.hilink.database;

import com.huawei.hilink.database.table.DaoSession;

/**
 * 数据表管理
 */
public class DbManager {
    private DbManager() {

    }

    /**
     * 获取单例
     *
     * @return 实例
     */
    public static DbManager getInstance() {
        return DbManager.InstanceHolder.instance;
    }

    public DaoSession daoSession;

    static final class InstanceHolder {
        private static DbManager instance = new DbManager();
    }
}
