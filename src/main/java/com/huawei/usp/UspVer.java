package com.huawei.usp;

/**
 * The version of the USP SDK, as its native core reports it.
 */
public class UspVer {
    public static native String getVersion();
}
