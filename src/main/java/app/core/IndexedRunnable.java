package app.core;

/**
 * Runs AddContactCallback.onAddContactResult on outer later, with the index fixed when this task was built.
 */
final class IndexedRunnable implements Runnable {
    private final int index;

    private final AddContactCallback outer;

    public IndexedRunnable(AddContactCallback outer, final int index) {
        this.outer = outer;
        this.index = index;
    }

    @Override
    public final void run() {
        AddContactCallback.onAddContactResult(outer, this.index);
    }
}
