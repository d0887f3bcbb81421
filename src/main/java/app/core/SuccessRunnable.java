package app.core;

/**
 * Hands a successful family-contact response (status 200) to its request callback's dispatch.
 */
public class SuccessRunnable implements Runnable {
    private final AccountContactManager.FamilyRequestCallback handler;
    private final String data;

    public SuccessRunnable(AccountContactManager.FamilyRequestCallback handler, String data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        handler.dispatchResult(handler.requestType, 200, data, handler.callback);
    }
}
