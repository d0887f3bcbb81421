/*
 * Common base type for request objects such as HttpBaseRequest.
 */
package com.huawei.hilink.common.struct;

public abstract class BaseRequest {
    // 继承类，有不同的参数
}
