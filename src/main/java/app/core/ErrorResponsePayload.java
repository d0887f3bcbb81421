/*
 * Wraps an ErrorResponse as a Payload and holds it in a private field.
 */
package app.core;

public final class ErrorResponsePayload implements Payload {
    private ErrorResponse provider;

    public ErrorResponsePayload(ErrorResponse errorResponse) {
        this.provider = errorResponse;
    }
}
