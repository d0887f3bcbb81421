package app.core;

import android.content.Context;

import java.io.File;

/**
 * Base of the account SDK's log backends: LogFacade hands every message to the one it was
 * initialised with. A backend without its own warning level logs warnings as info.
 */
public abstract class LogBackend {
    private static final String TAG_PREFIX = "hwid_";

    private static final long MAX_LOG_SIZE = 1024L * 1024L;

    public abstract void debug(String tag, String message);

    public abstract void info(String tag, String message);

    public abstract void error(String tag, String message);

    public void warn(String tag, String message) {
        info(tag, message);
    }

    /**
     * The tag prefix used before a context is known.
     */
    static String buildLogTag() {
        return TAG_PREFIX;
    }

    /**
     * The tag prefix once the context is known: the last part of the package name, then the
     * default prefix. A null context keeps the default prefix.
     */
    static String resolveLogTag(Context context) {
        if (context == null) {
            return TAG_PREFIX;
        }
        String packageName = context.getPackageName();
        return packageName.substring(packageName.lastIndexOf('.') + 1) + "_" + TAG_PREFIX;
    }

    /**
     * Keeps the advanced log from growing without bound: at start a log over 1 MB becomes the
     * backup file, replacing the previous backup.
     */
    static final class Cleaner {
        private Cleaner() {
        }

        static void clean(Context context) {
            if (context == null) {
                return;
            }
            File logDir = new File(context.getFilesDir(), "Log");
            File logFile = new File(logDir, "hwid_advanced_log.txt");
            if (logFile.length() > MAX_LOG_SIZE) {
                File backupFile = new File(logDir, "hwid_advanced_log.txt.bak");
                backupFile.delete();
                logFile.renameTo(backupFile);
            }
        }
    }
}
