/*
 * Wraps an incoming InputStream in Glide's RecyclableBufferedInputStream, backed by a shared
 * ArrayPool, and marks its start. Each get() then rewinds and returns the same buffered stream.
 * StreamFactory builds one fetcher per input stream, and cleanup returns the buffer to the pool.
 */
package app.core;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流数据获取类
 *
 */
public final class MarkableStreamFetcher implements Fetcher {

    private final RecyclableBufferedInputStream stream;

    MarkableStreamFetcher(InputStream stream, ArrayPool byteArrayPool) {
        this.stream = new RecyclableBufferedInputStream(stream, byteArrayPool);
        // Allows rewinding after up to 5 MiB (5 × 1024 × 1024 = 5,242,880 bytes) have been read.
        // Reading further past the mark can make reset fail with an IOException.
        this.stream.mark(5 * 1024 * 1024);
    }

    @Override
    public final void cleanup() {
        stream.release();
    }

    @NonNull
    @Override
    public final Object get() throws IOException {
        stream.reset();
        return stream;
    }

    public static final class StreamFactory implements Factory {
        private final ArrayPool byteArrayPool;

        public StreamFactory(ArrayPool byteArrayPool) {
            this.byteArrayPool = byteArrayPool;
        }

        @NonNull
        @Override
        public final Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public final Fetcher createFetcher(Object data) {
            // Assumes data is an InputStream; any other object throws ClassCastException.
            InputStream inputStream = (InputStream) data;
            return new MarkableStreamFetcher(inputStream, byteArrayPool);
        }
    }
}
