/*
 * Wraps a loader and an items callback as a Runnable whose run passes the callback to the loader's
 * sortAndDeliver.
 */
package app.core;

public final class EngineRunnable implements Runnable {
    private final ThumbnailLoader owner;
    private final ThumbnailLoader.ItemsCallback job;

    public EngineRunnable(ThumbnailLoader owner, ThumbnailLoader.ItemsCallback job) {
        this.owner = owner;
        this.job = job;
    }

    @Override
    public final void run() {
        owner.sortAndDeliver(job);
    }
}
