/*
 * Payload pairing a name with an ErrorResponse. Only the handler can be read from outside.
 */
package app.core;

public final class NamedResult implements Payload {
    public ErrorResponse handler;
    private String name;

    public NamedResult(String name, ErrorResponse handler) {
        this.name = name;
        this.handler = handler;
    }
}
