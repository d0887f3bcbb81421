package app.core;

/**
 * 广播防攻击记录（存于DbConfig "AccessControl"）：处理窗口结束时间、连续调用的待定截止时间、是否封禁及封禁截止时间，单位毫秒
 */
public class AccessControlRecord {
    public long windowEnd;

    public long pendingUntil;

    public boolean blocked;

    public long blockedUntil;
}
