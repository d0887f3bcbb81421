/*
 * Runnable that, when run, calls clearData on the BleSpekeConnector given to its constructor.
 */
package app.core;

final class CacheRefreshTask implements Runnable {
    public CacheRefreshTask(BleSpekeConnector bleServer) {
        this.owner = bleServer;
    }

    private final BleSpekeConnector owner;

    @Override
    public final void run() {
        this.owner.clearData();
    }
}
