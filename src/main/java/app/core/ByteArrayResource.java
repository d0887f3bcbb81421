/*
 * Wraps a byte array as a resource whose size is the array length; the array is kept and returned
 * by reference, and recycle has nothing to release.
 */
package app.core;

import androidx.annotation.NonNull;

public final class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;
    public ByteArrayResource(byte[] bytes) {
        // Null is rejected here so that get and getSize can use the array without checks.
        if (bytes == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.bytes = bytes;
    }

    @NonNull
    @Override
    public final Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull
    @Override
    public final byte[] get() {
        return bytes;
    }

    @Override
    public final int getSize() {
        return bytes.length;
    }

    @Override
    public final void recycle() {
        // Do nothing.
    }
}
