package app.core;

import android.content.Context;

import com.huawei.hilink.common.base.BaseApplication;

import java.io.File;
import java.io.IOException;

/**
 * 应用存储目录管理：给出应用内部与外部的文件、缓存目录路径
 */
public final class StoragePathManager {
    private static final String TAG = "StoragePathManager";

    private static final StoragePathManager INSTANCE = new StoragePathManager();

    private StoragePathManager() {
    }

    public static StoragePathManager getInstance() {
        return INSTANCE;
    }

    public String getFilesDirPath() {
        Context context = BaseApplication.getAppContext();
        return context == null ? null : toPath(context.getFilesDir());
    }

    public String getCacheDirPath() {
        Context context = BaseApplication.getAppContext();
        return context == null ? null : toPath(context.getCacheDir());
    }

    public String getExternalFilesDirPath() {
        Context context = BaseApplication.getAppContext();
        return context == null ? null : toPath(context.getExternalFilesDir(null));
    }

    public String getExternalCacheDirPath() {
        Context context = BaseApplication.getAppContext();
        return context == null ? null : toPath(context.getExternalCacheDir());
    }

    /**
     * 目录不可用（如外部存储未挂载）时返回null
     */
    private static String toPath(File dir) {
        if (dir == null) {
            return null;
        }
        try {
            return dir.getCanonicalPath();
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "get canonical path failed");
            return null;
        }
    }
}
