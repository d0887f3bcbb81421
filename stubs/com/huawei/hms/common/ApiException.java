// Stand-in for Huawei Mobile Services (HMS): com.huawei.hms.common.ApiException, the failure of an HMS
// call, carrying its Status.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status == null ? "" : status.getStatusCode() + ": "
            + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
        this.status = status == null ? new Status(-1) : status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }

    public String getStatusMessage() {
        return status.getStatusMessage();
    }

    public Status getStatus() {
        return status;
    }
}
