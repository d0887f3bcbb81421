// Stand-in for Huawei Mobile Services (HMS): com.huawei.hms.api.ConnectionResult, why a HuaweiApiClient
// could not connect to the HMS Core app.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    /** The HMS Core app is not installed on this device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    private final String errorMessage;

    public ConnectionResult(int errorCode) {
        this(errorCode, null);
    }

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
