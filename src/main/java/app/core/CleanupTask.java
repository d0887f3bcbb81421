package app.core;

final class CleanupTask implements Runnable {
    /**
     * One shared instance is enough, because the task holds no state.
     */
    public static final CleanupTask INSTANCE = new CleanupTask();

    public CleanupTask() {
    }

    @Override
    public final void run() {
        // the call's state moved on: its incoming ring tone stops
        HiCallManager.stopRingTone();
    }
}
