package app.core;

/**
 * A plain mutable holder. Nothing checks size against pin.
 */
public final class CipherParams {
    public String pin;
    public int size;
}
