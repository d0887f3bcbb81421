/*
 * Pairs a timestamp with a call count that starts at 1.
 */
package app.core;

/**
 * 实体-时间和调用的次数
 *
 */
public final class TimedCount {
    // 调用次数
    int count;

    // 调用时间
    long timestamp;

    public TimedCount(long timestamp) {
        this.timestamp = timestamp;
        this.count = 1;
    }
}
