/*
 * Declares a listener for call events: start, progress, step, verification, error and finish.
 */
package app.core;

public final class PakeCallbacks {

    public interface CallStateListener {
        void onStart();

        void onProgress(int stage);

        void onFinished(boolean success);

        void onVerified(boolean isValid);

        void onError(int errorCode);

        void onStep(int step);
    }
}
