package app.core;

/**
 * Block cipher work modes the cipher layer supports, each with the iv length it needs in bytes.
 */
public enum CipherWorkMode {
    GCM(12),
    CBC(16);

    public final int ivLength;

    CipherWorkMode(int ivLength) {
        this.ivLength = ivLength;
    }
}
