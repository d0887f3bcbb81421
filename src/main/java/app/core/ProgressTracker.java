package app.core;

/**
 * Counts the confirmations a task has received; the task is done once the peer's confirmation has
 * been checked.
 */
public final class ProgressTracker {
    private static final int CONFIRMATIONS = 1;

    private int confirmed;

    public void advance() {
        confirmed++;
    }

    public boolean isDone() {
        return confirmed >= CONFIRMATIONS;
    }
}
