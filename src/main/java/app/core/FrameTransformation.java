/*
 * Adapts a bitmap transformation so it can be applied to an animated GIF drawable. transform runs
 * the wrapped transformation on the GIF's first frame, passes the transformation and the
 * transformed frame to the drawable's frame loader, and returns the same GIF resource. Equality,
 * hash and cache digest all delegate to the wrapped transformation, so instances wrapping equal
 * bitmap transformations are interchangeable.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

public final class FrameTransformation implements Transformation<GifDrawable> {

    private final Transformation<Bitmap> frameTransformation;

    /**
     * Rejects null up front because every method dereferences the wrapped transformation.
     */
    public FrameTransformation(Transformation<Bitmap> bitmapTransformation) {
        if (bitmapTransformation == null) {
            throw new NullPointerException("Argument must not be null");
        } else {
            frameTransformation = bitmapTransformation;
        }
    }

    @NonNull
    @Override
    public Resource<GifDrawable> transform(@NonNull Context applicationContext,
                                           @NonNull Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = resource.get();
        BitmapPool bitmapPool1 = Glide.get(applicationContext).getBitmapPool();
        Bitmap firstFrame = gifDrawable.state.frameLoader.firstFrame;
        BitmapResource frameResource = new BitmapResource(firstFrame, bitmapPool1);

        Resource<Bitmap> bitmapResource =
                frameTransformation.transform(applicationContext, frameResource, outWidth, outHeight);
        // The wrapper around the first frame is recycled only when the wrapped transformation
        // produced a new resource. If it returned the same one, that bitmap is still in use as the
        // transformed frame.
        if (!frameResource.equals(bitmapResource)) {
            frameResource.recycle();
        }
        Bitmap bitmap1 = bitmapResource.get();
        Transformation<Bitmap> transformation = frameTransformation;
        gifDrawable.state.frameLoader.setFrameTransformation(transformation, bitmap1);
        return resource;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FrameTransformation) {
            FrameTransformation other = (FrameTransformation) o;
            return frameTransformation.equals(other.frameTransformation);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return frameTransformation.hashCode();
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        frameTransformation.updateDigest(messageDigest);
    }
}
