// Stand-in for Tencent Mars xlog: com.tencent.mars.xlog.Log, the static log front. Lines go to the installed
// LogImp (an opened Xlog writes them to its log file); with none installed they go to android.util.Log.
package com.tencent.mars.xlog;

public class Log {
    public static final int LEVEL_VERBOSE = 0;

    public static final int LEVEL_DEBUG = 1;

    public static final int LEVEL_INFO = 2;

    public static final int LEVEL_WARNING = 3;

    public static final int LEVEL_ERROR = 4;

    public static final int LEVEL_FATAL = 5;

    public static final int LEVEL_NONE = 6;

    private static volatile LogImp logImp;

    public interface LogImp {
        void write(int level, String tag, String message);

        void flush(boolean isSync);

        void close();
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void v(String tag, String message) {
        write(LEVEL_VERBOSE, tag, message);
    }

    public static void d(String tag, String message) {
        write(LEVEL_DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        write(LEVEL_INFO, tag, message);
    }

    public static void w(String tag, String message) {
        write(LEVEL_WARNING, tag, message);
    }

    public static void e(String tag, String message) {
        write(LEVEL_ERROR, tag, message);
    }

    public static void f(String tag, String message) {
        write(LEVEL_FATAL, tag, message);
    }

    private static void write(int level, String tag, String message) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.write(level, tag, message);
        } else {
            toConsole(level, tag, message);
        }
    }

    static void toConsole(int level, String tag, String message) {
        String text = message == null ? "" : message;
        switch (level) {
            case LEVEL_VERBOSE:
                android.util.Log.v(tag, text);
                break;
            case LEVEL_DEBUG:
                android.util.Log.d(tag, text);
                break;
            case LEVEL_INFO:
                android.util.Log.i(tag, text);
                break;
            case LEVEL_WARNING:
                android.util.Log.w(tag, text);
                break;
            default:
                android.util.Log.e(tag, text);
                break;
        }
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.flush(isSync);
        }
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.close();
        }
    }
}
