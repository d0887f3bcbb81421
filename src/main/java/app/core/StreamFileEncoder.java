/*
 * Copies an InputStream into a file through a 64 KiB byte buffer borrowed from a Glide ArrayPool,
 * returning true only if every read, every write and the close succeed; an IOException yields
 * false.
 */
package app.core;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamFileEncoder implements FileValidator {
    private final ArrayPool arrayPool;

    public StreamFileEncoder(ArrayPool arrayPool) {
        this.arrayPool = arrayPool;
    }

    @Override
    public final boolean validate(
            @NonNull Object data, @NonNull File file, @NonNull DecodeOptions options) {
        // data must be an InputStream, or a ClassCastException is thrown; options is not used.
        return writeStream((InputStream) data, file);
    }

    private boolean writeStream(@NonNull InputStream data, @NonNull File file) {
        boolean success = false;
        byte[] buffer = arrayPool.get(65536, byte[].class);
        try {
            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                int read;
                while ((read = data.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                // Closing inside the try means a failure while closing is caught and returns
                // false.
                os.close();
                success = true;
            } catch (IOException e) {
                Log.isLoggable("StreamEncoder", Log.DEBUG);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) { /* do nothing */ }
                }
            }
        } finally {
            // The buffer goes back to the pool even when copying throws.
            arrayPool.put(buffer);
        }
        return success;
    }
}
