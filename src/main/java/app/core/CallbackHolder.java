/*
 * Payload that carries one ErrorResponse callback in a public, replaceable field.
 */
package app.core;

public final class CallbackHolder implements Payload {
    public ErrorResponse callback;

    public CallbackHolder(ErrorResponse callback) {
        this.callback = callback;
    }
}
