package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One line of the account SDK's advanced log: time, level, tag and message.
 */
public final class LogRecord {
    private final long time;

    private final int priority;

    private final String tag;

    private final String message;

    public LogRecord(Builder builder) {
        this.time = builder.time;
        this.priority = builder.priority;
        this.tag = builder.tag;
        this.message = builder.message;
    }

    @Override
    public String toString() {
        String level = priority == android.util.Log.ERROR ? "E" : priority == android.util.Log.WARN ? "W" : "I";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date(time)) + " " + level
                + "/" + tag + ": " + (message == null ? "" : message);
    }

    public static final class Builder {
        final long time = System.currentTimeMillis();

        final int priority;

        final String tag;

        String message;

        public Builder(int priority, String tag) {
            this.priority = priority;
            this.tag = tag;
        }
    }
}
