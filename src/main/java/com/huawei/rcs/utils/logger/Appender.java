package com.huawei.rcs.utils.logger;

/**
 * Where the RCS logger writes a trace line: tag, level (2 debug, 3 error, else info) and text.
 */
public abstract class Appender {
    public abstract void printTrace(String tag, int level, String trace);
}
