package com.huawei.hilink.common.log;

import com.engsshi.xlog.XLogModule;

import app.core.LogFormatter;

/**
 * 日志对外接口类
 *
 */
public class LogUtil {
    /**
     * Fixed identifying strings; nothing in this class reads them.
     */
    public static final String APP_NAME = "SmartSpeaker";

    public static final String CORPORATION = "Huawei";

    public static final String CRASH_FILE_NAME = "AI音箱";

    /**
     * Both flags start false and live only in memory, so each process starts with them off until a
     * setter runs.
     */
    private static boolean isDebugStatus = false;

    private static boolean isDiagnosisStatus = false;

    private static final int LOG_STR_LENGTH = 1000;

    private static final int LOG_LENGTH = 100;

    /**
     * 对外接口，获取诊断状态
     *
     * @return 诊断状态
     */
    public static boolean isDiagnosisStatus() {
        return isDiagnosisStatus;
    }

    /**
     * 对外接口，记录系统according to app isDiagnosisStatus
     *
     * @param diagnosisStatus 诊断状态
     */
    public static void setDiagnosisStatus(boolean diagnosisStatus) {
        LogUtil.isDiagnosisStatus = diagnosisStatus;
    }

    /**
     * 对外接口，获取调试状态, 默认值是false
     *
     * @return 调试状态
     */
    public static boolean isDebugStatus() {
        return isDebugStatus;
    }

    /**
     * 对外接口，记录系统according to app isDebugStatus
     *
     * @param debugStatus 调试状态
     */
    public static void setDebugStatus(boolean debugStatus) {
        LogUtil.isDebugStatus = debugStatus;
    }

    /**
     * 不允许调用
     */
    private LogUtil() {}

    /**
     * 异常统计信息
     *
     * @param buffer 异常数据
     * @param throwable 异常信息
     */
    private static void exception(StringBuilder buffer, Throwable throwable) {
        // A null cause ends the recursion. Without this check every call with a null throwable
        // would throw NullPointerException.
        if (throwable == null) {
            return;
        }
        // The message and frames of each throwable come first, and then its cause is appended by
        // the recursive call. The chain therefore reads from the outermost exception down to the
        // root cause.
        buffer.append(System.lineSeparator());
        buffer.append(throwable.getMessage());
        buffer.append(System.lineSeparator());
        for (StackTraceElement element : throwable.getStackTrace()) {
            if (element != null) {
                buffer.append(System.lineSeparator() + element.toString());
            }
        }
        exception(buffer, throwable.getCause());
    }

    /**
     * 日志打印方法
     *
     * @param level 日志等级
     * @param tag tag信息
     * @param strings 需要打印内容
     */
    private static void log(int level, String tag, Object... strings) {
        // Passes a null throwable, so exception() appends nothing and only the arguments are
        // logged.
        log(level, null, tag, strings);
    }

    /**
     * 日志打印方法
     *
     * @param level 日志等级
     * @param throwable 异常变量
     * @param tag tag信息
     * @param strings 需要打印内容
     */
    private static void log(int level, Throwable throwable, String tag, Object... strings) {
        // A null varargs array drops the whole call, and any throwable passed with it is not
        // logged either.
        if (strings == null) {
            return;
        }
        int stringLen = strings.length;
        StringBuilder buffer = new StringBuilder(LOG_LENGTH);
        // With no arguments, the logged text is only the throwable trace. If there is no
        // throwable, that text is an empty string.
        if (stringLen == 0) {
            exception(buffer, throwable);
            XLogModule.log(level, tag, buffer.toString());
            return;
        }
        for (Object info : strings) {
            // A null element gets no leading space, unlike other elements. For example ("a", null,
            // "b") gives " anull b".
            if (info == null) {
                buffer.append("null");
                continue;
            }
            buffer.append(" ");
            String temp = info.toString();
            // Each argument is cut to its first 1000 characters. A 1500-character string
            // contributes 1000, while the throwable trace added later is never cut.
            if (temp.length() <= LOG_STR_LENGTH) {
                buffer.append(temp);
            } else {
                buffer.append(temp.substring(0, LOG_STR_LENGTH));
            }
        }
        exception(buffer, throwable);
        XLogModule.log(level, tag, buffer.toString());
    }

    /**
     * 打印debug级别日志
     *
     * @param tag tag
     * @param strings strings
     */
    public static void d(String tag, Object... strings) {
        // These are the level numbers handed to XLogModule: 0 verbose, 1 debug, 2 info, 3 warn, 4
        // error, 5 fatal, and 7 for the s overloads.
        log(1, tag, strings);
    }

    /**
     * 打印debug级别日志
     *
     * @param tag tag
     * @param throwable throwable
     * @param strings strings
     */
    public static void d(String tag, Throwable throwable, Object... strings) {
        log(1, throwable, tag, strings);
    }

    /**
     * 打印敏感级别日志
     *
     * @param tag tag
     * @param format format
     * @param strings strings
     */
    public static void s(String tag, String format, Object... strings) {
        // When the second argument is a String, Java picks this overload over the no-output s(tag,
        // Object...). Here format is logged as plain text, followed by each element of the strings
        // array.
        log(7, tag, prependFormat(format, strings));
    }

    /**
     * 打印敏感级别日志
     *
     * @param tag tag
     * @param throwable throwable
     * @param format format
     * @param strings strings
     */
    public static void s(String tag, Throwable throwable, String format, Object... strings) {
        // As in the overload above, format is logged first, followed by each element of the strings
        // array.
        log(7, throwable, tag, prependFormat(format, strings));
    }

    /**
     * 打印info级别日志
     *
     * @param tag tag
     * @param strings strings
     */
    public static void i(String tag, Object... strings) {
        log(2, tag, strings);
    }

    /**
     * 打印info级别日志
     *
     * @param tag tag
     * @param throwable throwable
     * @param strings strings
     */
    public static void i(String tag, Throwable throwable, Object... strings) {
        log(2, throwable, tag, strings);
    }

    /**
     * 打印warn级别日志
     *
     * @param tag tag
     * @param strings strings
     */
    public static void w(String tag, Object... strings) {
        log(3, tag, strings);
    }

    /**
     * 打印warn级别日志
     *
     * @param tag tag
     * @param throwable throwable
     * @param strings strings
     */
    public static void w(String tag, Throwable throwable, Object... strings) {
        log(3, throwable, tag, strings);
    }

    /**
     * 打印error级别日志
     *
     * @param tag tag
     * @param strings strings
     */
    public static void e(String tag, Object... strings) {
        log(4, tag, strings);
    }

    /**
     * 打印error级别日志
     *
     * @param tag tag
     * @param throwable throwable
     * @param strings strings
     */
    public static void e(String tag, Throwable throwable, Object... strings) {
        log(4, throwable, tag, strings);
    }

    /**
     * 打印fatal级别日志
     *
     * @param tag tag
     * @param strings strings
     */
    public static void f(String tag, Object... strings) {
        log(5, tag, strings);
    }

    /**
     * 打印fatal级别日志
     *
     * @param tag tag
     * @param throwable throwable
     * @param strings strings
     */
    public static void f(String tag, Throwable throwable, Object... strings) {
        log(5, throwable, tag, strings);
    }

    /**
     * 打印verbose级别日志
     *
     * @param tag tag
     * @param strings strings
     */
    public static void v(String tag, Object... strings) {
        log(0, tag, strings);
    }

    /**
     * 打印verbose级别日志
     *
     * @param tag tag
     * @param throwable throwable
     * @param strings strings
     */
    public static void v(String tag, Throwable throwable, Object... strings) {
        log(0, throwable, tag, strings);
    }

    /**
     * 打印verbose级别日志
     *
     * @param tag tag
     * @param throwable throwable
     * @param format format
     * @param strings strings
     */
    public static void v(String tag, Throwable throwable, String format, Object... strings) {
        log(0, throwable, tag, prependFormat(format, strings));
    }

    private static Object[] prependFormat(String format, Object... strings) {
        Object[] args = new Object[strings == null ? 1 : strings.length + 1];
        args[0] = format;
        if (strings != null) {
            System.arraycopy(strings, 0, args, 1, strings.length);
        }
        return args;
    }

    /**
     * 判断变量进行内容控制
     *
     * @return 内容控制变量
     */
    public static boolean isDebugApk() {
        // True when either debug or diagnosis status is set.
        return isDebugStatus || isDiagnosisStatus;
    }

    /**
     * 不打印任何内容
     *
     * @param tag tag
     * @param strings strings
     */
    public static void s(String tag, Object... strings) {}

    /**
     * 打印debug级别日志，同d
     *
     * @param tag tag
     * @param strings strings
     */
    public static void debug(String tag, Object... strings) {
        log(1, tag, strings);
    }

    /**
     * 打印info级别日志，同i
     *
     * @param tag tag
     * @param strings strings
     */
    public static void info(String tag, Object... strings) {
        log(2, tag, strings);
    }

    /**
     * 打印info级别日志
     *
     * @param tag tag
     * @param strings strings
     */
    public static void log(String tag, Object... strings) {
        log(2, tag, strings);
    }

    /**
     * 打印warn级别日志，同w
     *
     * @param tag tag
     * @param strings strings
     */
    public static void warn(String tag, Object... strings) {
        log(3, tag, strings);
    }

    /**
     * 打印warn级别日志，同w
     *
     * @param tag tag
     * @param strings strings
     */
    public static void warnDetail(String tag, Object... strings) {
        log(3, tag, strings);
    }

    /**
     * 打印error级别日志，同e
     *
     * @param tag tag
     * @param strings strings
     */
    public static void error(String tag, Object... strings) {
        log(4, tag, strings);
    }

    /**
     * 打印verbose级别日志，同v
     *
     * @param tag tag
     * @param strings strings
     */
    public static void verbose(String tag, Object... strings) {
        log(0, tag, strings);
    }

    /**
     * 按格式打印info级别日志，格式如 "name:%{public}s"
     *
     * @param tag tag
     * @param format format
     * @param strings strings
     */
    public static void printFormat(String tag, String format, Object... strings) {
        Object[] args = new Object[strings == null ? 1 : strings.length + 1];
        args[0] = format;
        if (strings != null) {
            System.arraycopy(strings, 0, args, 1, strings.length);
        }
        XLogModule.log(2, tag, LogFormatter.format(args).toString());
    }

    /**
     * 是否调试包：调试或诊断状态下，日志内容不脱敏
     *
     * @return 调试或诊断状态
     */
    public static boolean isDebug() {
        return isDebugApk();
    }
}
