package app.core;

/**
 * Drains a process's error output on its own thread (see WifiUtils.getSystemProperty), so the
 * process can't block on a full pipe.
 */
final class ProcessErrorTask implements Runnable {
    private final Process process;

    ProcessErrorTask(Process process) {
        this.process = process;
    }

    @Override
    public void run() {
        WifiUtils.readProcessError(process);
    }
}
