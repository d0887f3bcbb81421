package app.core;

/**
 * 日志配置类，用于配置Xlog的各种参数
 */
public final class LogConfig {
    /**
     * 是否开启控制台日志
     */
    public boolean consoleLogOpen;
    
    /**
     * 日志缓存目录
     */
    public String cacheDir;
    
    /**
     * 日志文件目录
     */
    public String logDir;
    
    /**
     * 日志文件名前缀
     */
    public String namePrefix;
    
    /**
     * 日志级别
     */
    public int level;
    
    /**
     * 日志模式
     */
    public int mode;
}
