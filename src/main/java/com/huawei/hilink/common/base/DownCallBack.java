package com.huawei.hilink.common.base;

import java.io.InputStream;

/**
 * The download's exception and its result stream are handed over together in one call.
 */
public interface DownCallBack {
    /**
     * 处理下载结果
     *
     * @param error error
     * @param result result
     */
    void handle(Exception error, InputStream result);
}
