package com.huawei.caas.calladapter;

/**
 * Hands an incoming-call filter's answer back to the CallManager that asked.
 */
final class FilterResultCallbackAdapter implements CallFilterResultCallback {
    private final CallManager callManager;

    FilterResultCallbackAdapter(CallManager callManager) {
        this.callManager = callManager;
    }

    @Override
    public void onCallFilteringComplete(HwCallSession hwCallSession, boolean isReject) {
        CallManager.dispatchCallFilterComplete(callManager, hwCallSession, isReject);
    }
}
