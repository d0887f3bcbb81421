/*
 * Holds a LogConfig, plus a nested Options record whose fields default to six retries, an empty
 * tag and disabled.
 */
package app.core;

public final class ConfigHolder {
    LogConfig config;
    
    public ConfigHolder(LogConfig config) {
        this.config = config;
    }
    
    public static final class Options {
        public int flags;
        public int maxRetries = 6;
        public String name;
        public String value;
        public String tag = "";
        public boolean enabled = false;
    }
}
