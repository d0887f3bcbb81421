package app.core;

import java.util.UUID;

/**
 * Makes the trace id sent with each device service command, so its reply can be followed in the
 * logs: a new random UUID per command.
 */
public final class TraceIdGenerator {
    private static final TraceIdGenerator INSTANCE = new TraceIdGenerator();

    private TraceIdGenerator() {
    }

    public static TraceIdGenerator getInstance() {
        return INSTANCE;
    }

    public static String newTraceId() {
        return UUID.randomUUID().toString();
    }
}
