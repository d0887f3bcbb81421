/*
 * Glide image header parser that reads only the EXIF orientation from an InputStream. Image types
 * always come back unknown, and buffers always give unknown orientation.
 */
package app.core;

import android.media.ExifInterface;
import android.os.Build.VERSION_CODES;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@RequiresApi(api = VERSION_CODES.O_MR1)
public final class ExifOrientationParser implements ImageHeaderParser {
    /**
     * Both getType overloads return UNKNOWN without reading the input.
     */
    @NonNull
    public final ImageType getType(@NonNull InputStream inputStream) throws IOException {
        return ImageType.UNKNOWN;
    }

    @NonNull
    public final ImageType getType(@NonNull ByteBuffer byteBuffer) throws IOException {
        return ImageType.UNKNOWN;
    }

    public final int getOrientation(@NonNull InputStream inputStream, @NonNull ArrayPool arrayPool) throws IOException {
        // Orientation 1, the normal orientation, is the default when the stream has no orientation
        // tag. The ArrayPool is not used.
        int attributeInt = new ExifInterface(inputStream).getAttributeInt("Orientation", 1);
        // A stored 0 lies outside EXIF's defined values and is reported as -1, Glide's
        // unknown-orientation value.
        if (attributeInt == 0) {
            attributeInt = -1;
        }
        return attributeInt;
    }

    public final int getOrientation(@NonNull ByteBuffer byteBuffer, @NonNull ArrayPool arrayPool) throws IOException {
        // ExifInterface reads streams only, so a buffer's orientation is unknown.
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }
}
