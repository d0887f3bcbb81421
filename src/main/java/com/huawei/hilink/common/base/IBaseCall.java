package com.huawei.hilink.common.base;

/**
 *  IBaseCall
 * @param <A> 异常类型
 * @param <B> 结果类型
 */
public interface IBaseCall<A extends Throwable, B> {
    /**
     * 处理
     * @param error 异常
     * @param result 结果
     */
    void handle(A error, B result);
}
