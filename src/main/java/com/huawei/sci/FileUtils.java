package com.huawei.sci;

import android.content.Context;

import java.util.List;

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

    /**
     * The encrypted names of the users that have logged in on this device, as the engine keeps
     * them.
     */
    public static native List<String> getLoginedUserList(Context context);
}
