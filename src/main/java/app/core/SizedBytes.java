/*
 * Value object that pairs a byte array with an index; two instances are equal only when the
 * indexes match and Arrays.equals holds for the arrays.
 */
package app.core;

import java.util.Arrays;

public final class SizedBytes {

    private int index;
    private byte[] bytes;

    public SizedBytes(byte[] src, int index) {
        this.bytes = ByteArrayUtils.copy(src);
        this.index = index;
    }

    @Override
    public final boolean equals(Object obj) {
        // A null argument or any other type fails instanceof and gives false.
        if (!(obj instanceof SizedBytes)) {
            return false;
        }
        SizedBytes other = (SizedBytes) obj;
        if (other.index != index) {
            return false;
        }
        return Arrays.equals(bytes, other.bytes);
    }

    @Override
    public final int hashCode() {
        return index ^ ByteArrayUtils.hash(bytes);
    }
}
