/*
 * Defers a DeviceTaskHelper.access$3500 call on the stored DeviceProfile until the runnable runs.
 */
package app.core;

final class DelayedRunnable implements Runnable {
    private final DeviceProfile owner;

    public DelayedRunnable(DeviceProfile owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        DeviceTaskHelper.access$3500(this.owner);
    }
}
