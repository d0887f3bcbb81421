package app.core;

public final class ActionRunnable implements Runnable {
    /**
     * Fixed at construction; each run starts its incoming-call ring tone.
     */
    private final HiCallManager target;

    public ActionRunnable(HiCallManager hiCallManager) {
        this.target = hiCallManager;
    }

    @Override
    public final void run() {
        target.startRingTone();
    }
}
