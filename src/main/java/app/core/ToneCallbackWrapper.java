package app.core;

/**
 * Passes the end of a back tone (TonePlayer.StopListener) on to the caller's ToneListener.
 */
final class ToneCallbackWrapper implements TonePlayer.StopListener {
    private final ToneManager.ToneListener listener;

    ToneCallbackWrapper(ToneManager.ToneListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStopped() {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
