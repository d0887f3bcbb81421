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
    public final boolean handles(@NonNull Object p0, @NonNull DecodeOptions p1) throws IOException {
        return true;
    }
    
    @Nullable
    @Override
    public final Resource decode(@NonNull Object p0, int p1, int p2, @NonNull DecodeOptions p3) throws IOException {
        // This cast throws ClassCastException if p0 is not a Drawable. p1 and p2 are ignored.
        Drawable drawable = (Drawable) p0;
        if (drawable != null) {
            return new DrawableResourceWrapper(drawable);
        }
        // A null source gives null instead of a wrapper.
        return null;
    }
}
