package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * This class adapts an encoder for {@link android.graphics.Bitmap}s to work for
 * {@link BitmapDrawable}s by unwrapping them into Bitmaps and using the wrapped encoder.
 *
 */
public final class BitmapDrawableEncoder implements Requester<BitmapDrawable> {
    private final BitmapPool bitmapPool;
    private final Requester<Bitmap> encoder;

    public BitmapDrawableEncoder(BitmapPool bitmapPool, Requester<Bitmap> encoder) {
        this.bitmapPool = bitmapPool;
        this.encoder = encoder;
    }

    @Override
    @NonNull
    public final SourceMode create(@NonNull DecodeOptions options) {
        // Delegates, so a drawable is written in the same mode as a plain bitmap.
        return encoder.create(options);
    }

    @Override
    public final boolean validate(
            @NonNull Resource<BitmapDrawable> data, @NonNull File file, @NonNull DecodeOptions options) {
        BitmapDrawable drawable = data.get();
        // Wraps the drawable's bitmap in a new BitmapResource tied to the pool, then lets the
        // bitmap encoder write it.
        return encoder.validate(new BitmapResource(drawable.getBitmap(), bitmapPool), file, options);
    }
}
