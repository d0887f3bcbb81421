package app.core;

/**
 * Hands the filter's answer for an incoming call back to the call manager.
 */
final class FilterResultHandler implements FilterResultCallback {
    private final CallManager2 callManager;

    FilterResultHandler(CallManager2 callManager) {
        this.callManager = callManager;
    }

    @Override
    public void onFilterResult(CallSession callSession, boolean rejected) {
        CallManager2.onCallFilteringComplete(callManager, callSession, rejected);
    }
}
