/*
 * Resolves the app's cache directory as a canonical path, preferring the external cache when
 * storage is mounted and the internal cache otherwise. It also holds request codes for camera and
 * crop image requests.
 */
package com.huawei.hilink.feedback.ui.filechoose.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * Image util
 *
 */
public class ImageUtils {
    public static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1; // take photos

    public static final int REQUEST_CODE_GETIMAGE_BYCROP = 2;

    private static final String TAG = "ImageUtils";

    private ImageUtils() {
    }

    /**
     * cases: 1. ext sdcard mounted. cache path is /sdcard/android/data/package name/cache 2. inside storage. cache path
     * is /data/data/package name/cache
     *
     * @param context context
     * @return return Path
     */
    public static String getCachePath(Context context) {
        File cacheDir = null;
        // An empty string means no path, returned here, for a null cacheDir and when getting the
        // canonical path fails.
        if (context == null) {
            return "";
        }
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
            cacheDir = context.getApplicationContext().getExternalCacheDir();
        } else {
            cacheDir = context.getApplicationContext().getCacheDir();
        }
        if (cacheDir == null) {
            LogUtil.i(TAG, "cacheDir is null");
            return "";
        }
        boolean isCacheDirExist = cacheDir.exists();
        // A failed mkdirs is only logged, so a path may still be returned for a directory that
        // does not exist.
        if (!isCacheDirExist && cacheDir.mkdirs()) {
            LogUtil.i(TAG, "mkdirs success");
        } else {
            LogUtil.i(TAG, "cacheDir.exists() = " + isCacheDirExist);
        }
        String cacheDirPath = "";
        try {
            // On IOException or SecurityException the empty string is returned.
            cacheDirPath = cacheDir.getCanonicalPath();
        } catch (IOException | SecurityException exp) {
            LogUtil.e(TAG, "getCachePath Exception " + exp.getMessage());
        }
        return cacheDirPath;
    }
}
