package app.core;

/**
 * Runs when the incoming-call filter has not answered in time.
 */
final class FilterTimeoutTask implements Runnable {
    private final CallSessionManager callManager;

    private final CallSession callSession;

    FilterTimeoutTask(CallSessionManager callManager, CallSession callSession) {
        this.callManager = callManager;
        this.callSession = callSession;
    }

    @Override
    public void run() {
        CallSessionManager.onCallFilterTimeout(callManager, callSession);
    }
}
