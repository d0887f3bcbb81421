/*
 * Names the HMAC algorithm; its single constant carries "HmacSHA256", which getName returns.
 */
package com.huawei.hilink.common.security.utils;

/**
 * 性质：HMAC 算法
 *
 */
public enum HmacAlg {
    DEFAULT_ALG("HmacSHA256");

    private String name;

    HmacAlg(String name) {
        this.name = name;
    }

    /**
     * 获得名字
     *
     * @return 名字
     */
    public String getName() {
        return name;
    }
}
