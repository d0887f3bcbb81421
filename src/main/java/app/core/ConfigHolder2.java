package app.core;

/**
 * Stores the given ErrorResponse as a Payload, with no null check.
 */
public final class ConfigHolder2 implements Payload {
    private ErrorResponse provider;

    public ConfigHolder2(ErrorResponse errorResponse) {
        this.provider = errorResponse;
    }
}
