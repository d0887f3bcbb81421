// Stand-in for the Huawei security crypto library: com.huawei.security.crypto.common.exception.CryptoException,
// a failed crypto operation.
package com.huawei.security.crypto.common.exception;

public class CryptoException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
