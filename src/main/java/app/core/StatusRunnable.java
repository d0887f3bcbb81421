/*
 * Wraps one call to owner.queryHomeId(index) as a Runnable, fixing the helper and index when
 * created.
 */
package app.core;

final class StatusRunnable implements Runnable {
    private final BleDataConfigHelper owner;
    private final int index;


    public StatusRunnable(BleDataConfigHelper owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        owner.queryHomeId(index);
    }
}
