package app.core;

public final class CallServiceTask implements Runnable {
    private final HiCallManager service;

    public CallServiceTask(HiCallManager instance) {
        this.service = instance;
    }

    @Override
    public final void run() {
        // Runnable wrapper that ends the captured instance's ringing and puts the audio route back.
        HiCallManager.stopRingTone();
        service.resetAudioMode();
    }
}
