package app.core;

import java.util.concurrent.TimeUnit;

/**
 * Watches the local proxy's port and reports it to the listener whenever it changes, so the
 * WebView is pointed at the proxy that runs. started is set while the watch runs.
 */
public class PortStatusTask implements Runnable {
    public static final String TAG = PortStatusTask.class.getSimpleName();

    private static final long INTERVAL_MS = 200L;

    public volatile boolean started;

    private volatile boolean stopped;

    private final ResultListener listener;

    public PortStatusTask(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        started = true;
        int reported = 0;
        try {
            while (!stopped && !Thread.currentThread().isInterrupted()) {
                int current = LocalProxyServer.port;
                if (current > 0 && current != reported) {
                    reported = current;
                    listener.onResult(current);
                }
                TimeUnit.MILLISECONDS.sleep(INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            started = false;
        }
    }

    public void stop() {
        stopped = true;
    }
}
