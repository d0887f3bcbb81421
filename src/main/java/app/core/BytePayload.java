/*
 * Keeps its own copy of an array's first limit bytes; the one-argument constructor copies the
 * whole array.
 */
package app.core;

/**
 * Holds a copy of raw bytes.
 */
public final class BytePayload {

    public byte[] data;

    public BytePayload(byte[] param) {
        this(param, param.length);
    }

    public BytePayload(byte[] param, int limit) {
        data = new byte[limit];
        System.arraycopy(param, 0, data, 0, limit);
    }
}
