package app.core;

import com.huawei.usp.UspLog;

/**
 * Holds the native log settings chosen at SDK start, and writes SDK log lines.
 */
public final class LogInitializer {
    private static final LogInitializer INSTANCE = new LogInitializer();

    private HrsLogConfig config = new HrsLogConfig();

    /**
     * The log directory of the current settings.
     */
    public String logConfig = "";

    private LogInitializer() {
    }

    public static LogInitializer getInstance() {
        return INSTANCE;
    }

    public static void init(HrsLogConfig hrsLogConfig) {
        if (hrsLogConfig == null) {
            return;
        }
        INSTANCE.config = hrsLogConfig;
        INSTANCE.logConfig = hrsLogConfig.logDir;
    }

    public static HrsLogConfig getConfig() {
        return INSTANCE.config;
    }

    public static void flush() {
        UspLog.flush();
    }

    public static void logError(String tag, String message) {
        UspLog.e(tag, message);
    }
}
