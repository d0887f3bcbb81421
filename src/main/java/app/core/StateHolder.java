package app.core;

/**
 * Where a transport session stands: idle, started (its first task sent), finished (the last task
 * gave its result) or aborted. A finished or aborted session takes no more messages.
 */
public class StateHolder {
    public static final int STATUS_ABORTED = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_FINISHED = 2;

    /**
     * When set, each further task runs as soon as the previous one hands over its output.
     */
    public boolean autoExecute = true;

    private int status = STATUS_IDLE;

    public final synchronized void advance() {
        if (status >= STATUS_IDLE && status < STATUS_FINISHED) {
            status++;
        }
    }

    public final synchronized void markAborted() {
        status = STATUS_ABORTED;
    }

    public final synchronized int getStatus() {
        return status;
    }

    public final synchronized boolean isAborted() {
        return status == STATUS_ABORTED;
    }

    public final synchronized boolean isFinished() {
        return status == STATUS_FINISHED;
    }

    public final boolean isClosed() {
        return isAborted();
    }

    public final boolean isDone() {
        return isFinished();
    }
}
