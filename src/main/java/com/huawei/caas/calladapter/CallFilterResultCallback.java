package com.huawei.caas.calladapter;

/**
 * The answer of an incoming-call filter (CallManager.IncomingCallFilter): whether the call is
 * rejected.
 */
public interface CallFilterResultCallback {
    void onCallFilteringComplete(HwCallSession hwCallSession, boolean isReject);
}
