/*
 * Wraps an ErrorResponse so it can be delivered as a Payload.
 */
package app.core;

public final class ResultHandlerHolder implements Payload {
    private ErrorResponse handler;

    public ResultHandlerHolder(ErrorResponse handler) {
        this.handler = handler;
    }
}
