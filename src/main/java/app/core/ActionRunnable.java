package app.core;

public final class ActionRunnable implements Runnable {
    /**
     * Fixed at construction, and passed to HiCallManager.access$3600 on every run.
     */
    private final HiCallManager target;

    public ActionRunnable(HiCallManager hiCallManager) {
        this.target = hiCallManager;
    }

    @Override
    public final void run() {
        HiCallManager.access$3600(target);
    }
}
