package app.core;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Decodes a source (stream, buffer, file) into a Resource. Decoders name their check handles or
 * canDecode; each falls back to the other, so a decoder implements one.
 *
 * @param <T> the source type
 * @param <Z> the decoded type
 */
public interface ResourceDecoder<T, Z> {
    default boolean handles(@NonNull T source, @NonNull DecodeOptions options) throws IOException {
        return canDecode(source, options);
    }

    default boolean canDecode(@NonNull T source, @NonNull DecodeOptions options) throws IOException {
        return handles(source, options);
    }

    Resource<Z> decode(@NonNull T source, int width, int height, @NonNull DecodeOptions options) throws IOException;
}
