/*
 * Bound for EventCallback's type parameter; the holder and result classes here implement it.
 */
package app.core;

public interface Payload {
    // 标记接口，无方法定义
}
