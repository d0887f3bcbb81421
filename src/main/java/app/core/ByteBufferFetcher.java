/*
 * Exposes an existing ByteBuffer as a Fetcher, and its nested factory makes one fetcher per
 * ByteBuffer it is given. get rewinds the buffer to position zero before returning it. Every read
 * therefore starts at the first byte, however far an earlier reader advanced the same buffer.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * ByteBuffer fetcher
 *
 */
public final class ByteBufferFetcher implements Fetcher {
    private final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer byteBuffer) {
        buffer = byteBuffer;
    }

    @NonNull
    @Override
    public final Object get() throws IOException {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * Nothing is released here; the buffer stays with whoever passed it to the constructor.
     */
    @Override
    public final void cleanup() {
    }

    // inner classes
    /**
     * byte buffer fetcher factory
     */
    public static final class ByteBufferFactory implements Fetcher.Factory {
        @NonNull
        @Override
        public final Fetcher createFetcher(Object data) {
            // type cast is ensured in getDataClass
            ByteBuffer byteBuffer = (ByteBuffer) data;
            return new ByteBufferFetcher(byteBuffer);
        }

        @NonNull
        @Override
        public final Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
