/*
 * Runs cleanup when the garbage collector finalizes this object. If a referent is still held and
 * ReferenceHolder has a default, a ReleaseTask is built from the holder's value, and
 * super.finalize runs afterwards in every case.
 */
package app.core;

final class CleanupRef {
    ReferenceHolder<?> referent;

    public CleanupRef(ReferenceHolder<?> referent) {
        this.referent = referent;
    }

    @Override
    protected final void finalize() throws Throwable {
        try {
            ReferenceHolder<?> holder = referent;
            if (holder == null) {
                return;
            }
            if (ReferenceHolder.getDefault() == null) {
                return;
            }
            new ReleaseTask(holder.getValue());
        } finally {
            super.finalize();
        }
    }
}
