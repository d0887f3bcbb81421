/*
 * Adapts a FileValidator call to write a ByteBuffer into a file with Glide's ByteBufferUtil,
 * reporting success as a boolean.
 */
package app.core;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferEncoder implements FileValidator {
    @Override
    public final boolean validate(@NonNull Object data, @NonNull File file, @NonNull DecodeOptions options) {
        // data must be a ByteBuffer, or the cast throws ClassCastException.
        return writeBuffer((ByteBuffer) data, file);
    }

    /**
     * Returns true once the whole buffer has been written, and false if toFile throws IOException.
     */
    private static boolean writeBuffer(@NonNull ByteBuffer buffer, @NonNull File file) {
        try {
            ByteBufferUtil.toFile(buffer, file);
            return true;
        } catch (IOException e) {
            Log.isLoggable("ByteBufferEncoder", Log.DEBUG);
            return false;
        }
    }
}
