/*
 * Wraps an ErrorResponse so it can be delivered as a Payload.
 */
package app.core;

public final class HandlerHolder implements Payload {
    private ErrorResponse handler;

    public HandlerHolder(ErrorResponse handler) {
        this.handler = handler;
    }
}
