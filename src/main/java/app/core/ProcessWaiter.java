package app.core;

/**
 * Hands the given process to WifiUtils when run.
 */
final class ProcessWaiter implements Runnable {
    /**
     * Set once in the constructor, so every run hands over this same process.
     */
    private final Process process;

    /**
     * Constructor
     *
     * @param process process
     */
    public ProcessWaiter(Process process) {
        this.process = process;
    }

    @Override
    public void run() {
        WifiUtils.readProcessOutput(process);
    }
}
