// Stand-in for Tencent Mars xlog: com.tencent.mars.xlog.Xlog, the log appender (no native library here). open()
// sets up one appender writing plain text lines to "<logDir>/<namePrefix>_<yyyyMMdd>.xlog", keeping lines
// below the level out; mode APPENDER_MODE_SYNC writes each line through at once, APPENDER_MODE_ASYNC buffers
// until flush. With the console open, lines also go to android.util.Log.
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    public static final int APPENDER_MODE_ASYNC = 0;

    public static final int APPENDER_MODE_SYNC = 1;

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E", "F"};

    private static final Object LOCK = new Object();

    private static Writer writer;

    private static int level = Log.LEVEL_NONE;

    private static int mode = APPENDER_MODE_ASYNC;

    private static boolean consoleOpen;

    /**
     * Opens the appender; an appender already open is closed first.
     *
     * @param isLoadLib whether the native library would be loaded (there is none)
     * @param level lowest level written
     * @param mode APPENDER_MODE_ASYNC or APPENDER_MODE_SYNC
     * @param cacheDir cache directory (lines are written straight to logDir)
     * @param logDir directory of the log files
     * @param namePrefix file name prefix
     * @param pubKey key the real appender encrypts with; lines are written in plain text here
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
        String namePrefix, String pubKey) {
        synchronized (LOCK) {
            closeWriter();
            Xlog.level = level;
            Xlog.mode = mode;
            if (logDir == null || logDir.isEmpty()) {
                return;
            }
            File dir = new File(logDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
            String prefix = namePrefix == null || namePrefix.isEmpty() ? "log" : namePrefix;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(dir, prefix + "_" + day + ".xlog"), true), StandardCharsets.UTF_8));
            } catch (IOException e) {
                writer = null;
            }
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleOpen = isOpen;
    }

    @Override
    public void write(int lineLevel, String tag, String message) {
        if (consoleOpen) {
            Log.toConsole(lineLevel, tag, message);
        }
        synchronized (LOCK) {
            if (writer == null || lineLevel < level) {
                return;
            }
            String name = lineLevel >= 0 && lineLevel < LEVEL_NAMES.length ? LEVEL_NAMES[lineLevel] : "?";
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date());
            try {
                writer.write("[" + name + "][" + time + "][" + tag + "] " + message + System.lineSeparator());
                if (mode == APPENDER_MODE_SYNC) {
                    writer.flush();
                }
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    @Override
    public void flush(boolean isSync) {
        synchronized (LOCK) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    closeWriter();
                }
            }
        }
    }

    @Override
    public void close() {
        synchronized (LOCK) {
            closeWriter();
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                // the file is given up either way
            }
            writer = null;
        }
    }
}
