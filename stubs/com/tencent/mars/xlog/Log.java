// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog.Log): the static front that hands each entry to the
// installed LogImp (Xlog); before one is installed, entries go to android.util.Log.
package com.tencent.mars.xlog;

public class Log {
    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderFlush(boolean isSync);

        void appenderClose();
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void i(String tag, String msg) {
        write(2, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(3, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(4, tag, msg);
    }

    public static void f(String tag, String msg) {
        write(5, tag, msg);
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    private static void write(int level, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(level, tag, msg);
        } else {
            android.util.Log.println(Math.min(android.util.Log.ASSERT, level + 2), tag, msg == null ? "" : msg);
        }
    }
}
