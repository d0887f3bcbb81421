package app.core;

/**
 * The operation a transport session runs; its code is the "operationCode" of the first request.
 */
public enum MessageType {
    AUTH_KEY_AGREEMENT(1);

    public final int code;

    MessageType(int code) {
        this.code = code;
    }
}
