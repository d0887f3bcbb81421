/*
 * Gives each class a SciLog wrapper whose tag is the class's short name: getLogger strips the
 * package from a qualified name and every method logs under it. info and warn both go to debug
 * output, while the Throwable variants of error and fatal log at error level with the throwable's
 * message appended.
 */
package com.huawei.rcs.utils.logger;

import com.huawei.sci.SciLog;

import java.io.Serializable;

public class Logger implements Serializable {
    public static final int DEBUG_LEVEL = 0;
    public static final int ERROR_LEVEL = 3;
    public static final int FATAL_LEVEL = 4;
    public static final int INFO_LEVEL = 1;
    public static final int WARN_LEVEL = 2;
    private static final long serialVersionUID = -4770055528784359239L;
    public static final int traceLevel = 0;
    private String mClassname;

    public void debug(String message) {
        SciLog.d(mClassname, message);
    }

    public void error(String message) {
        SciLog.e(mClassname, message);
    }

    /**
     * t must be non-null, since its message is read directly.
     */
    public void error(String message, Throwable t) {
        SciLog.e(mClassname, message + ", error:" + t.getMessage());
    }

    public void fatal(String message, Throwable t) {
        SciLog.e(mClassname, message + ", error:" + t.getMessage());
    }

    public void info(String message) {
        SciLog.d(mClassname, message);
    }

    private Logger(String className) {
        // "com.example.net.Client" becomes "Client"; a name with no dot is kept whole.
        int pos = className.lastIndexOf('.');
        if (-1 != pos) {
            className = className.substring(pos + 1);
        }
        this.mClassname = className;
    }

    /**
     * Builds a new Logger on every call; nothing is cached, so equal names give distinct
     * instances.
     */
    public static synchronized Logger getLogger(String className) {
        Logger logger;
        synchronized (Logger.class) {
            logger = new Logger(className);
        }
        return logger;
    }

    /**
     * Always reports active.
     */
    public boolean isActivated() {
        return true;
    }

    public void warn(String message) {
        SciLog.d(mClassname, message);
    }
}
