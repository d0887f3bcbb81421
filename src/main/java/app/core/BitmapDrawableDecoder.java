/*
 * Turns a decoder that yields Bitmap resources into one that yields BitmapDrawable resources.
 * Capability checks and decoding are handed to the wrapped decoder, and each Bitmap result is
 * wrapped with the Resources passed to the constructor.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import java.io.IOException;

public final class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
    private final ResourceDecoder<DataType, Bitmap> decoder;
    private final Resources resources;

    /**
     * Both arguments are required, so a null one throws NullPointerException here rather than
     * during a later decode.
     */
    public BitmapDrawableDecoder(@NonNull Resources resources, @NonNull ResourceDecoder<DataType, Bitmap> decoder) {
        if (resources == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.resources = resources;
        if (decoder == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.decoder = decoder;
    }

    @Override
    public final boolean canDecode(@NonNull DataType source, @NonNull DecodeOptions options) throws IOException {
        return this.decoder.canDecode(source, options);
    }

    @Override
    public final Resource<BitmapDrawable> decode(@NonNull DataType source, int width, int height, @NonNull DecodeOptions options) throws IOException {
        Resource<Bitmap> bitmapResource = this.decoder.decode(source, width, height, options);
        Resources resources = this.resources;
        // When the wrapped decoder returns null, this method passes that null on instead of
        // wrapping it.
        if (bitmapResource == null) {
            return null;
        }
        return new BitmapDrawableResource(resources, bitmapResource);
    }
}
