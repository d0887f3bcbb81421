package app.core;

/**
 * A failure of the app's own cipher layer (key store, codec, AES manager).
 */
public class CipherException extends ConfigException {
    private static final long serialVersionUID = 4861296624108214753L;

    public CipherException(String message) {
        super(message);
    }
}
