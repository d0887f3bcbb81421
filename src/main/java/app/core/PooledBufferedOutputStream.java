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

    public PooledBufferedOutputStream(@NonNull OutputStream outputStream, @NonNull ArrayPool byteArrayPool2) {
        // The byte argument is not used by the private constructor.
        this(outputStream, byteArrayPool2, (byte) 0);
    }

    @VisibleForTesting
    private PooledBufferedOutputStream(@NonNull OutputStream outputStream, ArrayPool byteArrayPool2, byte notificationId) {
        this.out = outputStream;
        this.byteArrayPool = byteArrayPool2;
        // A 64 KiB buffer is borrowed from the pool, and close() hands it back.
        this.buffer = (byte[]) byteArrayPool2.get(65536, byte[].class);
    }

    public final void write(int i) throws IOException {
        byte[] bArr = this.buffer;
        int i2 = this.count;
        this.count = i2 + 1;
        bArr[i2] = (byte) i;
        int i3 = this.count;
        // A full buffer is flushed to out at once, so count always stays below buffer.length
        // between calls.
        if (i3 == this.buffer.length && i3 > 0) {
            this.out.write(this.buffer, 0, this.count);
            this.count = 0;
        }
    }

    public final void write(@NonNull byte[] bArr, int i, int i2) throws IOException {
        int i3 = 0;
        // This is a do-while, so a zero-length write still runs one pass and copies nothing.
        do {
            int i4 = i2 - i3;
            int i5 = i + i3;
            // When the buffer is empty and the remaining bytes fill at least a whole buffer, they
            // bypass the copy. For example, a 100000-byte write goes straight to out.
            if (this.count == 0 && i4 >= this.buffer.length) {
                this.out.write(bArr, i5, i4);
                return;
            }
            // With count 60000 and 10000 bytes left, 5536 are copied and flushed, then 4464 on the
            // next pass.
            int min = Math.min(i4, this.buffer.length - this.count);
            System.arraycopy(bArr, i5, this.buffer, this.count, min);
            this.count += min;
            i3 += min;
            if (this.count == this.buffer.length && this.count > 0) {
                this.out.write(this.buffer, 0, this.count);
                this.count = 0;
            }
        } while (i3 < i2);
    }

    public final void flush() throws IOException {
        if (this.count > 0) {
            this.out.write(this.buffer, 0, this.count);
            this.count = 0;
        }
        this.out.flush();
    }

    public final void close() throws IOException {
        // out is closed even if flush throws. The buffer returns to the pool only if out.close()
        // completes.
        try {
            flush();
        } finally {
            this.out.close();
        }
        if (this.buffer != null) {
            this.byteArrayPool.put(this.buffer);
            // The buffer is nulled so a second close does not put it back into the pool twice.
            this.buffer = null;
        }
    }

    public final void write(@NonNull byte[] bArr) throws IOException {
        write(bArr, 0, bArr.length);
    }
}
