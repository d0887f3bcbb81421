/*
 * Routes log messages to a native println with a level code; e, w, i and d are shortcuts that each
 * fix one level and return println's int result.
 */
package com.huawei.usp;

//功能说明：To record system log
public class UspLog {

    public static native int println(String tag, int level, String msg);
    public static native int setLogLevel(int level);
    public static native int setLogMaskFlag(int mask);
    public static native int addFilter(String pattern, int mask, int onoff, int maxFileSize, int maxFileCount);
    public static native int flush();

    public static final int JEN_LOG_FILTER_MARK = 0x00;
    /**
     * The levels are distinct single bits, 0x01 to 0x08; the shortcuts below are the only users of
     * these private values.
     */
    private static final int JEN_LOG_LEVEL_ERROR = 0x01;
    private static final int JEN_LOG_LEVEL_WARN = 0x02;
    private static final int JEN_LOG_LEVEL_INFO = 0x04;
    private static final int JEN_LOG_LEVEL_DEBUG = 0x08;

    public static int e(String tag, String msg){
        return println(tag, JEN_LOG_LEVEL_ERROR, msg);
    }

    public static int w(String tag, String msg){
        return println(tag, JEN_LOG_LEVEL_WARN, msg);
    }

    public static int i(String tag, String msg){
        return println(tag, JEN_LOG_LEVEL_INFO, msg);
    }

    public static int d(String tag, String msg){
        return println(tag, JEN_LOG_LEVEL_DEBUG, msg);
    }

}
