/*
 * Decoder that accepts every input and turns it into a FileResource by casting it to File; width,
 * height and options are ignored.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public final class FileResourceDecoder implements ResourceDecoder {
    @Override
    public final Resource decode(@NonNull Object data, int width, int height, @NonNull DecodeOptions decodeOptions) throws IOException {
        // handles always returns true, so an input that is not a File fails here with
        // ClassCastException.
        File file = (File) data;
        return new FileResource(file);
    }

    @Override
    public final boolean handles(@NonNull Object data, @NonNull DecodeOptions decodeOptions) throws IOException {
        return true;
    }
}
