package app.core;

/**
 * The group sizes a {@link PakeKeyExchange} can be configured for.
 */
public enum PakeVariant {
    PAKE_256,
    PAKE_384
}
