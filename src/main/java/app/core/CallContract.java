package app.core;

/**
 * What a family-call screen is told about its call, by HiCallManager and by its own buttons.
 */
public final class CallContract {
    private CallContract() {
    }

    public interface CallStateListener {
        /**
         * The microphone was muted (true) or unmuted.
         */
        void onVerified(boolean muted);

        /**
         * The speaker was turned on (true) or off.
         */
        void onFinished(boolean speaker);

        void onCallStarted();

        /**
         * Dialling failed with this cause.
         */
        void onError(int cause);

        /**
         * A phone event during the call: 0 bad network, 1 and 2 the phone's own call state.
         */
        void onProgress(int event);

        /**
         * The call's new state (1 started, 5 connected, 7 disconnected).
         */
        void onStep(int state);
    }
}
