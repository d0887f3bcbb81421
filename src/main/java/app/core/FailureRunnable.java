package app.core;

/**
 * Hands a failed family-contact request's status code, with no data, to its callback's dispatch.
 */
public class FailureRunnable implements Runnable {
    private final AccountContactManager.FamilyRequestCallback handler;
    private final int statusCode;

    public FailureRunnable(AccountContactManager.FamilyRequestCallback handler, int statusCode) {
        this.handler = handler;
        this.statusCode = statusCode;
    }

    @Override
    public void run() {
        handler.dispatchResult(handler.requestType, statusCode, null, handler.callback);
    }
}
