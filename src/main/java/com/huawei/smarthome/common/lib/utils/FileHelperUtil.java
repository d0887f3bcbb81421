/*
 * Deletes a directory tree or creates a directory, resolving paths to canonical form first.
 * deleteDir recurses depth first, deleting files through deleteFile, then real subdirectories,
 * then the directory itself.
 */
package com.huawei.smarthome.common.lib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import app.core.AppLogger;

/**
 * 文件操作工具类
 *
 */

public class FileHelperUtil {
    private static final String TAG = FileHelperUtil.class.getSimpleName();

    private FileHelperUtil() {
    }

    /**
     * 清空指定文件夹的所有数据
     *
     * @param targetDir 指定的文件夹
     * @return 操作是否成功
     */
    static boolean deleteDir(File targetDir) {
        // Gives true only when the top directory itself ends up deleted; a null, missing or
        // regular-file target returns false and nothing is touched.
        if (targetDir == null) {
            return false;
        }
        try {
            // Resolving first means a target that is itself a link is followed, and the real
            // directory it points to is emptied and removed.
            File canonicalDir = targetDir.getCanonicalFile();
            if (canonicalDir != null && canonicalDir.exists() && !canonicalDir.isFile()) {
                File[] dirArray = canonicalDir.listFiles();
                // listFiles returns null when the directory cannot be read; then only a direct
                // delete is tried, which succeeds just for an empty directory.
                if (dirArray == null) {
                    boolean delFlag = deleteFile(canonicalDir);
                    AppLogger.warnLog(TAG, "empty dir invalid", delFlag);
                    return delFlag;
                }
                for (File subFile : dirArray) {
                    if (subFile != null) {
                        if (subFile.isFile()) {
                            // Failures inside the tree are only logged or ignored; any entry left
                            // behind makes the final delete below return false.
                            if (!deleteFile(subFile)) {
                                AppLogger.warnLog(TAG, "subFile error");
                            }
                        } else if (subFile.isDirectory()) {
                            // A linked directory is removed as a link only, never followed.
                            if (!subFile.getCanonicalFile().equals(subFile.getAbsoluteFile())) {
                                deleteFile(subFile);
                                continue;
                            }
                            deleteDir(subFile);
                        } else {
                            AppLogger.warnLog(TAG, "unknown file type");
                        }
                    }
                }
                boolean delFlag = deleteFile(canonicalDir);
                AppLogger.debugLog(TAG, "dir invalid:", delFlag);
                return delFlag;
            }
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "get dir failed");
            return false;
        }
        return false;
    }

    /**
     * A SecurityException or a null file gives false.
     */
    private static boolean deleteFile(File file) {
        boolean isDir = false;
        if (file != null) {
            try {
                isDir = file.delete();
            } catch (SecurityException e) {
                AppLogger.errorLog(TAG, "clean error");
            }
        }
        return isDir;
    }

    /**
     * 新建文件夹
     *
     * @param path 文件夹路径
     * @return 文件夹是否存在或创建成功
     */
    public static boolean makeDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File dir = new File(path).getCanonicalFile();
            // True when the path already exists, otherwise the mkdirs result, which also creates
            // any missing parent directories.
            return dir.exists() || dir.mkdirs();
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "create dir failed");
            return false;
        }
    }
}
