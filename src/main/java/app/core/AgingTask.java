package app.core;

/**
 * Defers aging to FamilyCallCoordinator.runAging, using the aging time fixed at construction.
 */
final class AgingTask implements Runnable {
    private final long agingTime;
    private final FamilyCallCoordinator scheduler;

    public AgingTask(FamilyCallCoordinator scheduler, long agingTime) {
        this.scheduler = scheduler;
        this.agingTime = agingTime;
    }

    @Override
    public final void run() {
        FamilyCallCoordinator.onQueryCallLogFinished(this.scheduler, this.agingTime);
    }
}
