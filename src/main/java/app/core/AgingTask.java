package app.core;

/**
 * Defers aging to FamilyCallManager2.runAging, using the aging time fixed at construction.
 */
final class AgingTask implements Runnable {
    private final long agingTime;
    private final FamilyCallManager2 scheduler;

    public AgingTask(FamilyCallManager2 scheduler, long agingTime) {
        this.scheduler = scheduler;
        this.agingTime = agingTime;
    }

    @Override
    public final void run() {
        FamilyCallManager2.onQueryCallLogFinished(this.scheduler, this.agingTime);
    }
}
