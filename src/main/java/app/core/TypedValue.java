package app.core;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;

/**
 * class TypedValue.
 * Stores a value string together with the type of its ownership.
 */
public final class TypedValue {

    public String value;

    /**
     * ownership of the namespace which the value belong to
     */
    public  IdentityType scope;

    public String label;

    /**
     * Constructor to create a typed value from a string
     * @param value the value string
     * @param scope type of ownership
     */
    public TypedValue(@NonNull String value, @NonNull IdentityType scope) {
        this.value = value;
        this.scope = scope;
    }

    /**
     * serialize the value into a byte array
     * @return the value byte array
     */
    public final byte[] toBytes() {
        // Without a scope there is nothing to encode, so an empty array is returned.
        if (scope == null) {
            return new byte[0];
        }
        switch (scope) {
            case DEVICE:
                return value.getBytes(StandardCharsets.UTF_8);
            // User-scoped values are serialized as their SHA-256 digest, not raw text.
            case USER:
                return HashUtils.sha256(value);
            // An unexpected scope is reported, then falls back to UTF-8 bytes like DEVICE.
            default:
                CallSiteLogger.report();
                return value.getBytes(StandardCharsets.UTF_8);
        }
    }
}
