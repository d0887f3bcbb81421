/*
 * Payload pairing a name with an ErrorResponse. Both fields are private and have no accessors.
 */
package app.core;

public final class NamedResultHandler implements Payload {
    private String name;
    private ErrorResponse handler;

    public NamedResultHandler(String name, ErrorResponse handler) {
        this.name = name;
        this.handler = handler;
    }
}
