package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Passes an already decoded Drawable through as a resource.
 */
public final class DrawableResourceDecoder implements u26d {
    
    /**
     * Always reports that the source can be handled, whatever the arguments.
     */
    @Override
    public final boolean ॱ(@NonNull Object p0, @NonNull u491 p1) throws IOException {
        return true;
    }
    
    @Nullable
    @Override
    public final u3a5 ॱ(@NonNull Object p0, int p1, int p2, @NonNull u491 p3) throws IOException {
        // This cast throws ClassCastException if p0 is not a Drawable. p1 and p2 are ignored.
        Drawable drawable = (Drawable) p0;
        if (drawable != null) {
            return new u131u268(drawable);
        }
        // A null source gives null instead of a wrapper.
        return null;
    }
}
