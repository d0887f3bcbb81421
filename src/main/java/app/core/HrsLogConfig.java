package app.core;

/**
 * Settings of the SDK's native log: file count (level), size of each file (path), cache size
 * (count), the user the log is written for and the log directory.
 */
public class HrsLogConfig {
    public int level = 20;

    public int path = 5242880;

    public int count = 1024;

    public String userId = "";

    public String logDir = "";
}
