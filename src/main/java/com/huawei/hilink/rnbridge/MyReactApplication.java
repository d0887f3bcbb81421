/*
 * Application base that loads the native libraries, sets up file logging and opens the local
 * database when the process starts. init copies its settings into ConfigHolder.Options, then into
 * a LogConfig, and starts Logger with it. It then limits FLog output to errors and stores a new
 * DAO session on the DbManager singleton. Debug and verbose logging flags come last, from a stored
 * "ds" value.
 */
package com.huawei.hilink.rnbridge;

import android.util.Log;

import com.facebook.common.logging.FLog;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactApplication;
import com.facebook.soloader.SoLoader;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.StableOpenHelper;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.table.DaoMaster;

import org.greenrobot.greendao.database.Database;

import java.io.IOException;

import app.core.ConfigHolder;
import app.core.LogConfig;
import app.core.AppLogger;
import app.core.Logger;

public abstract class MyReactApplication extends BaseApplication implements ReactApplication {

    private static final String logTag = MyReactApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before init and before any React Native code needs native libraries; false turns
        // off native exopackage loading.
        SoLoader.init(this, false);
        this.init();
    }

    /**
     * 初始化
     */
    private void init() {
        ConfigHolder.Options options = new ConfigHolder.Options();

        String tag = getLogFilePath();

        // The zero level travels through options.maxRetries into logConfig.level.
        byte level = 0;

        options.maxRetries = level;
        options.name = tag;
        options.flags = 0;
        options.value = getAppName();
        options.enabled = true;

        AppLogger.setLogTag(tag);

        try {
            // If the canonical path throws, options.tag stays unset and that value becomes
            // logConfig.cacheDir.
            options.tag = getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            AppLogger.errorLog(logTag, "onCreate error");
        }

        LogConfig logConfig = new LogConfig();
        logConfig.level = options.maxRetries;
        logConfig.mode = options.flags;
        logConfig.cacheDir = options.tag;
        // assertNotNull throws on a null log path or app name, so startup stops rather than
        // logging without a directory or prefix.
        logConfig.logDir = Assertions.assertNotNull(options.name);
        logConfig.namePrefix = Assertions.assertNotNull(options.value);
        logConfig.consoleLogOpen = options.enabled;

        Logger.init(new ConfigHolder(logConfig));

        Logger.openXlog();

        FLog.setMinimumLoggingLevel(Log.ERROR);

        DbManager dbManager = DbManager.getInstance();
        // Opens "data.db" for writing on the main thread; later code reaches the session through
        // DbManager.getInstance().
        StableOpenHelper helper = new StableOpenHelper(this, "data.db");
        Database db = helper.getWritableDb();
        dbManager.daoSession = (new DaoMaster(db)).newSession();

        Object dsValue = DbConfig.get("ds");
        // Debug is on only when the stored value is the String "o"; a missing or non-String value
        // gives false.
        boolean ds = (dsValue instanceof String) ? "o".equals(dsValue) : false;
        // Compares two fixed literals, so this is always false and verbose logging stays off.
        boolean isRelease = "debug".equals("release");
        AppLogger.setDebug(ds);
        AppLogger.setVerbose(isRelease);
        // Must follow the two setters, since Logger's debug switch copies whatever
        // AppLogger.isLoggable reports after they run.
        Logger.setDebugEnabled(AppLogger.isLoggable());
    }
}
