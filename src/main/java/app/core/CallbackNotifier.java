/*
 * Runnable that carries one RestfulResponse to a ContactCallbackAdapter, calling handleResponse
 * with it on whichever thread executes run.
 */
package app.core;

final class CallbackNotifier implements Runnable {
    private final FamilyCallController.ContactCallbackAdapter callback;
    private final RestfulResponse source;

    public CallbackNotifier(FamilyCallController.ContactCallbackAdapter callback, RestfulResponse source) {
        this.callback = callback;
        this.source = source;
    }

    @Override
    public final void run() {
        this.callback.handleResponse(this.source);
    }
}
