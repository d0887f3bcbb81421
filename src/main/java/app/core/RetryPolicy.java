/*
 * Mutable holder for a retry limit and interval, defaulting to 5 and 500 ms.
 */
package app.core;

public final class RetryPolicy {
    public int maxRetries = 5;
    public long retryIntervalMillis = 500L;
}
