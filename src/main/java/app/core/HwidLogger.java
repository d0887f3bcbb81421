/*
 * Writes log lines to logcat under a shared tag prefix and, for info and error, also sends a
 * formatted record to a registered callback. The first getInstance call creates the single
 * instance, replaces the tag with one resolved from the context and starts a background thread.
 * That thread prepares a log folder under the app's files directory, runs the cleaner, deletes two
 * fixed-name files and starts a writer thread for an advanced log file. It then installs the
 * writer as the callback, so records reach the writer only after that thread has set it.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class HwidLogger extends LogBackend {

    private static String logTag = buildLogTag();

    private static HwidLogger instance;

    private static final LogWriter logWriter = new LogWriter();

    private HwidLogger(Context context) {
        new LogDirThread(context).start();
    }

    public static synchronized HwidLogger getInstance(Context context) {
        if (instance == null) {
            instance = new HwidLogger(context);
            logTag = resolveLogTag(context);
        }
        return instance;
    }

    /**
     * Static and synchronized, so lines from all threads print one at a time; nothing prints
     * unless logcat allows the "hwid" tag at this priority. For example, with tag "Net" the logcat
     * tag is the prefix followed directly by "Net".
     */
    private static synchronized void logPrint(int priority, String tag, String message) {
        if (!Log.isLoggable("hwid", priority)) {
            return;
        }

        try {
            // A null message is printed as empty text.
            String logMessage = (null == message) ? "" : message;
            String logTag = HwidLogger.logTag + tag;
            Log.println(priority, logTag, logMessage);
        } catch (IllegalArgumentException e) {
            e.getMessage();
        } catch (Exception ignored) {
            // ignored
        }
    }

    @Override
    public final void debug(String tag, String message) {
        logPrint(Log.DEBUG, tag, message);
    }

    @Override
    public final void info(String tag, String message) {
        logPrint(Log.INFO, tag, message);
        // Only info and error feed the callback; debug goes to logcat alone.
        LogRecord.Builder builder = new LogRecord.Builder(Log.INFO, tag);
        builder.message = message;
        LogRecord logInfo = new LogRecord(builder);
        LogCallbackHolder.MessageCallback logCallback = LogCallbackHolder.logCallback;
        if (logCallback != null) {
            logCallback.onMessage(logInfo.toString());
        }
    }

    @Override
    public final void error(String tag, String message) {
        logPrint(Log.ERROR, tag, message);
        LogRecord.Builder builder = new LogRecord.Builder(Log.ERROR, tag);
        builder.message = message;
        LogRecord logInfo = new LogRecord(builder);
        LogCallbackHolder.MessageCallback logCallback = LogCallbackHolder.logCallback;
        if (logCallback != null) {
            logCallback.onMessage(logInfo.toString());
        }
    }

    static final class LogDirThread extends Thread {

        private Context context;

        LogDirThread(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            String logDir;
            try {
                Context appContext = context;
                logDir = appContext.getFilesDir().getAbsolutePath() + "/Log/";
                File logFile = new File(logDir);
                if (!logFile.exists() && !logFile.mkdirs()) {
                    logDir = null;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.getMessage();
                return;
            } catch (Exception ignored) {
                return;
            } finally {
                // Because this is in finally, the cleaner runs even when an exception ends the
                // thread early.
                LogBackend.Cleaner.clean(context);
            }

            File hwidFile = new File(logDir, "apphwid.txt");
            File hwidBakFile = new File(logDir, "apphwid.txt.bak");
            PreferenceUtil.deleteFile(hwidFile);
            PreferenceUtil.deleteFile(hwidBakFile);

            LogWriter logWriter = HwidLogger.logWriter;
            File file = new File(logDir, "hwid_advanced_log.txt");
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
                if (parentFile.isDirectory()) {
                    logWriter.logFile = file;
                    // The writer runs on its own named thread only when the folder exists as a
                    // directory.
                    logWriter.writerThread = new Thread(logWriter, "hwid-log-thread");
                    logWriter.writerThread.start();
                }
            }

            // Installed even when the writer thread was not started.
            LogCallbackHolder.logCallback = HwidLogger.logWriter;
        }
    }
}
