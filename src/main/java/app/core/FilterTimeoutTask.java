package app.core;

/**
 * Runs when the incoming-call filter has not answered in time.
 */
final class FilterTimeoutTask implements Runnable {
    private final CallManager2 callManager;

    private final CallSession callSession;

    FilterTimeoutTask(CallManager2 callManager, CallSession callSession) {
        this.callManager = callManager;
        this.callSession = callSession;
    }

    @Override
    public void run() {
        CallManager2.onCallFilterTimeout(callManager, callSession);
    }
}
