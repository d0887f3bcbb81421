/*
 * Shared UTF-8 Charset used by the byte, AES and HMAC helpers.
 */
package com.huawei.hilink.common.security.utils;

import java.nio.charset.Charset;

/**
 * 本地字符集定义
 *
 */
public class SystemCharsets {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private SystemCharsets() {}
}
