package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Passes an already decoded Drawable through as a resource.
 */
public final class DrawableResourceDecoder implements ResourceDecoder {
    
    /**
     * Always reports that the source can be handled, whatever the arguments.
     */
    @Override
    public final boolean handles(@NonNull Object source, @NonNull DecodeOptions options) throws IOException {
        return true;
    }
    
    @Nullable
    @Override
    public final Resource decode(@NonNull Object source, int width, int height, @NonNull DecodeOptions options) throws IOException {
        // This cast throws ClassCastException if source is not a Drawable. width and height are ignored.
        Drawable drawable = (Drawable) source;
        if (drawable != null) {
            return new DrawableResourceWrapper(drawable);
        }
        // A null source gives null instead of a wrapper.
        return null;
    }
}
