package app.core;

/**
 * 请求的优先级
 */
public enum Priority {

    /**
     * 立即
     */
    IMMEDIATE, HIGH, NORMAL, LOW
}
