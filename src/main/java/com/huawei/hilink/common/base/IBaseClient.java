package com.huawei.hilink.common.base;

/**
 * A is the request type, B the error type given to callbacks, and C the result.
 */
public interface IBaseClient<A, B extends Throwable, C> {
    /**
     * 打开
     */
    void open();

    /**
     *  关闭方法
     */
    void close();

    /**
     * 发送消息
     * @param parameter 参数
     * @return 结果
     */
    C send(A parameter);

    /**
     * 发送回调
     * @param parameter 参数
     * @param handler 回调
     */
    void send(A parameter, IBaseCall<B, C> handler);
}
