/*
 * Sends each trace to SciLog under a tag of the form "[RCS][tag]", picking the log level from the
 * numeric level.
 */
package com.huawei.rcs.utils.logger;

import com.huawei.sci.SciLog;

public class AndroidAppender extends Appender {
    @Override
    public synchronized void printTrace(String tag, int level, String trace) {
        StringBuilder sb = new StringBuilder();
        sb.append("[RCS][").append(tag).append("]");
        String logTag = sb.toString();
        // E.g. tag "Net" with level 3 logs an error under "[RCS][Net]"; level 2 logs debug and any
        // other value logs info.
        if (level == 2) {
            SciLog.d(logTag, trace);
        } else if (level == 3) {
            SciLog.e(logTag, trace);
        } else {
            SciLog.i(logTag, trace);
        }
    }
}
