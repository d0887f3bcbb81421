package com.huawei.rcs.tls;

import com.huawei.usp.UspTls;

/**
 * The engine's default TLS plug-in: loading it starts the native TLS module.
 */
public class DefaultTlsHelper {
    public int load() {
        return UspTls.initial();
    }
}
