/*
 * Runnable that holds a RestfulResponse and delivers it to a ContactCallbackAdapter's
 * handleResponse on the thread that runs it.
 */
package app.core;

final class CallbackRunnable implements Runnable {
    private final FamilyCallController.ContactCallbackAdapter callback;
    private final RestfulResponse source;

    public CallbackRunnable(FamilyCallController.ContactCallbackAdapter callback, RestfulResponse source) {
        this.callback = callback;
        this.source = source;
    }

    @Override
    public final void run() {
        this.callback.handleResponse(this.source);
    }
}
