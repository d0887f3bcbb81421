/*
 * Wraps one call to owner.queryVerifyCodeAndDevId(index) as a Runnable, binding the helper and
 * index at construction.
 */
package app.core;

final class TaskRunnable implements Runnable {
    private final BleDataConfigHelper owner;
    private final int index;

    public TaskRunnable(BleDataConfigHelper owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        owner.queryVerifyCodeAndDevId(index);
    }
}
