package app.core;

/**
 * A plain mutable holder. Nothing checks keyLength against name.
 */
public final class CipherParams {
    public String name;
    public int keyLength;
}
