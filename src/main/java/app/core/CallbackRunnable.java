package app.core;

/**
 * Passes the captured response to the callback's handleResponse, on whichever thread runs it.
 */
final class CallbackRunnable implements Runnable {
    private final ContactCallbacks.ContactCallbackAdapter callback;
    private final RestfulResponse source;

    public CallbackRunnable(ContactCallbacks.ContactCallbackAdapter callback, RestfulResponse source) {
        this.callback = callback;
        this.source = source;
    }

    @Override
    public final void run() {
        this.callback.handleResponse(this.source);
    }
}
