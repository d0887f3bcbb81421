package app.core;

/**
 * Base of the errors a frame codec reports when the bytes it reads or writes break the protocol.
 */
public class ProtocolBaseException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProtocolBaseException() {
    }

    public ProtocolBaseException(String message) {
        super(message);
    }
}
