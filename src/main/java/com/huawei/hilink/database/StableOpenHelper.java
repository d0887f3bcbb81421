/*
 * Opens the greenDAO database and, when the schema version changes, hands the list of table
 * classes to migrate to TableMigrator.migrate. The list holds ConfigDao only when the stored
 * version is above 10, so an upgrade from version 11 passes [ConfigDao] and an upgrade from
 * version 10 passes an empty list.
 */
package com.huawei.hilink.database;

import org.greenrobot.greendao.database.Database;

import android.content.Context;

import com.huawei.hilink.database.table.ConfigDao;
import com.huawei.hilink.database.table.DaoMaster;

import java.util.ArrayList;
import java.util.List;

import app.core.AppLogger;
import app.core.TableMigrator;

/**
 * 实现升级之后版本变量
 */
public class StableOpenHelper extends DaoMaster.OpenHelper {
    private static final String TAG = StableOpenHelper.class.getSimpleName();

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param name    DB db名字
     */
    public StableOpenHelper(Context context, String name) {
        // The null third argument is the cursor factory, so the default cursor factory is used.
        super(context, name, null);
    }

    /**
     * 重写onUpgrade方法实现db版本管理
     *
     * @param db         代表数据库
     * @param oldVersion 表示上一版本的数据库
     * @param newVersion 表示当前最新版本
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        AppLogger.infoLog(TAG, "onUpgrade:", oldVersion, "to", newVersion);
        // The raw list has a capacity of 1 because at most one DAO class is added below.
        List list = new ArrayList<>(1);
        if (oldVersion > 10) {
            list.add(ConfigDao.class);
        }
        TableMigrator.migrate(db, list);
    }
}
