package app.core;

/**
 * A failed cloud request: the module and message it belonged to, the error code and its text.
 */
public class FaultMessage {
    public final int module;

    public final int message;

    public final int errorCode;

    public final String error;

    public FaultMessage(int module, int message, int errorCode, String error) {
        this.module = module;
        this.message = message;
        this.errorCode = errorCode;
        this.error = error;
    }
}
