/*
 * Holds one package-visible static callback that receives log message strings.
 */
package app.core;

public final class LogCallbackHolder {
    static MessageCallback logCallback;
    public interface MessageCallback {
        void onMessage(String logMsg);
    }
}
