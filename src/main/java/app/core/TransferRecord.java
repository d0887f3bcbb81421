/*
 * Mutable holder for one transfer: names, byte total, elapsed time and retry count.
 */
package app.core;

public final class TransferRecord {
    public long elapsedMillis;
    public int retryCount = 0;
    public String sourceName;
    public String targetName;
    public long totalBytes;
}
