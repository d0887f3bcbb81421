package app.core;

/**
 * protocol exceptions are thrown by {@link FrameCodec} operations.
 */
public class ProtocolException extends ProtocolBaseException {

    /**
     * Creates an exception with no message.
     */
    public ProtocolException() {
    }

    /**
     * Creates an exception with the given message.
     */
    public ProtocolException(String message) {
        super(message);
    }
}
