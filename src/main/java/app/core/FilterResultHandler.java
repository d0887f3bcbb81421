package app.core;

/**
 * Hands the filter's answer for an incoming call back to the call manager.
 */
final class FilterResultHandler implements FilterResultCallback {
    private final CallSessionManager callManager;

    FilterResultHandler(CallSessionManager callManager) {
        this.callManager = callManager;
    }

    @Override
    public void onFilterResult(CallSession callSession, boolean rejected) {
        CallSessionManager.onCallFilteringComplete(callManager, callSession, rejected);
    }
}
