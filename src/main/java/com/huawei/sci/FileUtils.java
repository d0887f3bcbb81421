package com.huawei.sci;

import android.content.Context;

/**
 * Paths of the application's own files.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The application's data directory, the parent of its "databases" and "files" directories.
     */
    public static String getAppPath(Context context) {
        return context.getApplicationInfo().dataDir;
    }
}
