package app.core;

/**
 * Whose identity a {@link TypedValue} holds. The code is what a request carries: 0 or 1 are
 * valid, UNKNOWN is not.
 */
public enum IdentityType {
    DEVICE(0),
    USER(1),
    UNKNOWN(-1);

    public final int code;

    IdentityType(int code) {
        this.code = code;
    }
}
