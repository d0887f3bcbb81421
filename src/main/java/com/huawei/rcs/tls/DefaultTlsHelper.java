package com.huawei.rcs.tls;

public class DefaultTlsHelper {
}
