/*
 * Turns the next frame of an animated image into a bitmap resource tied to the shared pool;
 * canDecode accepts every source and decode does the conversion.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.IOException;

public final class BitmapResourceDecoder implements ResourceDecoder {

    private final BitmapPool bitmapPool;

    public BitmapResourceDecoder(BitmapPool pool)
    {
        this.bitmapPool = pool;
    }

    @Override
    public boolean canDecode(@NonNull Object source, @NonNull DecodeOptions options) throws IOException
    {

        return true;
    }

    @Override
    public Resource decode(@NonNull Object source, int outWidth, int outHeight, @NonNull DecodeOptions options) throws IOException
    {
        // decode needs an AnimatedImage source, since any other type throws ClassCastException at
        // this cast.
        AnimatedImage animatedImage = (AnimatedImage) source;
        Bitmap bitmap = animatedImage.getNextFrame();

        // A null frame yields null rather than a resource.
        return (bitmap == null) ? null : new BitmapResource(bitmap, bitmapPool);
    }
}
