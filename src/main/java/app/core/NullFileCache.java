/*
 * Disk cache that keeps nothing: store never runs the writer, getFile always returns null, and
 * clear does nothing.
 */
package app.core;

import java.io.File;

public final class NullFileCache implements DiskCache {
    @Override
    public final void store(DigestUpdatable key, DiskCache.Writer2 writer) {
    }

    @Override
    public final File getFile(DigestUpdatable key) {
        return null;
    }

    @Override
    public final void clear() {
    }
}
