package app.core;

/**
 * Runs access$3200 on outer later, with the index fixed when this task was built.
 */
final class IndexedRunnable implements Runnable {
    private final int index;

    private final FamilyCallManager2$5 outer;

    public IndexedRunnable(FamilyCallManager2$5 outer, final int index) {
        this.outer = outer;
        this.index = index;
    }

    @Override
    public final void run() {
        FamilyCallManager2$5.access$3200(outer, this.index);
    }
}
