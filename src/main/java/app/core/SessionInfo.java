package app.core;

/**
 * 该类为会话信息的数据对象类
 */
public final class SessionInfo {

    /**
     * 是否已启用会话过期
     */
    public boolean enabled;

    /**
     * 存储或缓存的时间
     */
    public long timestamp;

    /**
     * 过期时间
     */
    public long expireTime;

    /**
     * 会话令牌
     */
    public String token;

    /**
     * 应用程序的名称
     */
    public String appName;

    /**
     * 应用程序的包名
     */
    public String packageName;

    /**
     * 应用程序的版本名
     */
    public String appVersion;

    /**
     * 标题
     */
    public String title;

    /**
     * 信息
     */
    public String message;

    /**
     * 网址
     */
    public String url;

    /**
     * 若为强制更新，则设置为{@code true}
     */
    public boolean force;

    /**
     * 重试次数
     */
    public int retryCount;

    /**
     * 事件类型
     */
    public int code;
}
