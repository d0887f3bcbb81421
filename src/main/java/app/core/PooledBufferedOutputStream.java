/*
 * Buffers writes in a byte array of at least 65536 bytes borrowed from Glide's ArrayPool. Data
 * goes to the wrapped stream in full-buffer chunks, and large arrays are written straight through
 * when the buffer is empty. flush writes any partial buffer and then flushes the wrapped stream.
 * close flushes, closes the wrapped stream and returns the array to the pool, after which writes
 * must not be made.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 包装正在写入的OutputStream
 */
public final class PooledBufferedOutputStream extends OutputStream {

    @NonNull
    private final OutputStream out;
    private byte[] buffer;
    private ArrayPool byteArrayPool;
    private int count;

    public PooledBufferedOutputStream(@NonNull OutputStream outputStream, @NonNull ArrayPool byteArrayPool) {
        this(outputStream, byteArrayPool, (byte) 0);
    }

    @VisibleForTesting
    private PooledBufferedOutputStream(@NonNull OutputStream outputStream, ArrayPool byteArrayPool, byte unused) {
        this.out = outputStream;
        this.byteArrayPool = byteArrayPool;
        // The pool may hand back a larger array, so all size checks use buffer.length rather than
        // 65536.
        this.buffer = byteArrayPool.get(65536, byte[].class);
    }

    public final void write(int b) throws IOException {
        // The byte goes at the old count. A write that fills the buffer sends it out at once, so
        // count stays below buffer.length between calls.
        int index = this.count;
        this.count = index + 1;
        this.buffer[index] = (byte) b;
        if (this.count == this.buffer.length && this.count > 0) {
            this.out.write(this.buffer, 0, this.count);
            this.count = 0;
        }
    }

    public final void write(@NonNull byte[] data, int offset, int length) throws IOException {
        int written = 0;
        do {
            int remaining = length - written;
            int start = offset + written;
            // With an empty buffer and at least a buffer's worth left, the rest is written
            // directly with no copy. For example, 65536 bytes into an empty 65536-byte buffer is
            // one direct write.
            if (this.count == 0 && remaining >= this.buffer.length) {
                this.out.write(data, start, remaining);
                return;
            }
            // Otherwise copy as much as fits. With count 65000 and 1000 remaining, 536 bytes fill
            // and send the buffer, and the next pass copies the other 464.
            int chunk = Math.min(remaining, this.buffer.length - this.count);
            System.arraycopy(data, start, this.buffer, this.count, chunk);
            this.count += chunk;
            written += chunk;
            if (this.count == this.buffer.length && this.count > 0) {
                this.out.write(this.buffer, 0, this.count);
                this.count = 0;
            }
        } while (written < length);
    }

    public final void flush() throws IOException {
        if (this.count > 0) {
            this.out.write(this.buffer, 0, this.count);
            this.count = 0;
        }
        this.out.flush();
    }

    public final void close() throws IOException {
        try {
            flush();
        } finally {
            // finally closes the wrapped stream even when flushing throws.
            this.out.close();
        }
        // Nulling buffer means a second close does not return the same array to the pool again.
        if (this.buffer != null) {
            this.byteArrayPool.put(this.buffer);
            this.buffer = null;
        }
    }

    public final void write(@NonNull byte[] data) throws IOException {
        write(data, 0, data.length);
    }
}
