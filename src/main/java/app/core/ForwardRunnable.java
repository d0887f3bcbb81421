/*
 * Runnable that, when run, calls KugouLinkHelper.loadKugouLinkStatus with the name and status
 * callback captured at construction.
 */
package app.core;

final class ForwardRunnable implements Runnable {
    private final KugouLinkHelper.LinkStatusCallback callback;
    private final String name;

    public ForwardRunnable(String name, KugouLinkHelper.LinkStatusCallback callback) {
        this.name = name;
        this.callback = callback;
    }

    @Override
    public final void run() {
        KugouLinkHelper.loadKugouLinkStatus(name, callback);
    }
}
