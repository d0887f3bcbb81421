// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog.Xlog): the native appender is not available here, so
// open() remembers where the log goes and each entry is appended as a plain text line to
// logDir/namePrefix.xlog, echoed to android.util.Log when the console log is open.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Xlog implements Log.LogImp {
    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};

    private static int level;

    private static boolean consoleLogOpen;

    private static File logFile;

    private static Writer writer;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
            String namePrefix, String pubKey) {
        synchronized (Xlog.class) {
            Xlog.level = level;
            if (logDir != null) {
                File dir = new File(logDir);
                dir.mkdirs();
                logFile = new File(dir, (namePrefix == null ? "log" : namePrefix) + ".xlog");
            }
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    public static File getLogFile() {
        return logFile;
    }

    @Override
    public void log(int logLevel, String tag, String msg) {
        if (logLevel < level) {
            return;
        }
        String name = logLevel >= 0 && logLevel < LEVELS.length ? LEVELS[logLevel] : String.valueOf(logLevel);
        if (consoleLogOpen) {
            android.util.Log.println(Math.min(android.util.Log.ASSERT, logLevel + 2), tag, msg);
        }
        synchronized (Xlog.class) {
            try {
                if (writer == null && logFile != null) {
                    writer = new FileWriter(logFile, true);
                }
                if (writer != null) {
                    writer.write(name + "/" + tag + ": " + msg + "\n");
                }
            } catch (IOException e) {
                writer = null;
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (Xlog.class) {
            try {
                if (writer != null) {
                    writer.flush();
                }
            } catch (IOException e) {
                writer = null;
            }
        }
    }

    @Override
    public void appenderClose() {
        synchronized (Xlog.class) {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                // closing anyway
            }
            writer = null;
        }
    }
}
