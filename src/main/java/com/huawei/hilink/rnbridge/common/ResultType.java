package com.huawei.hilink.rnbridge.common;

/**
 * 原生方法执行结果类型，作为回调消息的arg1
 */
public enum ResultType {
    Success(0),
    Fail(1);

    private final int value;

    ResultType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
