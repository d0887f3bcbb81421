/*
 * Turns a Drawable's current frame into a Bitmap resource. A BitmapDrawable hands back its own
 * bitmap, an animated drawable yields null, and any other drawable is painted onto a pool bitmap
 * by drawToBitmap. Only bitmaps painted here are paired with the caller's pool; borrowed bitmaps
 * are paired with emptyPool.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.util.concurrent.locks.Lock;

/**
 * 把 Drawable 转成 Bitmap 资源
 */
final class DrawableBitmapConverter {

    /**
     * 不回收位图的池，用于不是自己画出来的位图
     */
    private static final BitmapPool emptyPool = new NonPoolingBitmapPool() {
        // Does nothing with the bitmap, so a bitmap that belongs to a BitmapDrawable is never
        // handed to a pool.
        @Override
        public final void putBitmap(Bitmap bitmap) {
        }
    };

    /**
     * 取 Drawable 当前帧的位图；动画 Drawable 返回 null
     *
     * @param pool      位图池
     * @param drawable  Drawable
     * @param outWidth  目标宽度
     * @param outHeight 目标高度
     * @return 位图资源，取不到时为 null
     */
    @Nullable
    static Resource<Bitmap> toResource(
            BitmapPool pool, Drawable drawable, int outWidth, int outHeight) {
        // getCurrent resolves container drawables, such as a state list, to the frame now shown,
        // so the type checks below see that frame.
        drawable = drawable.getCurrent();
        Bitmap result;
        boolean shouldRecycle = false;
        if (drawable instanceof BitmapDrawable) {
            result = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof Animatable) {
            result = null;
        } else {
            // Only this branch takes a new bitmap from the pool, so only its result is marked to
            // go back to that pool.
            result = drawToBitmap(pool, drawable, outWidth, outHeight);
            shouldRecycle = true;
        }
        // Null here comes from an animated drawable, a BitmapDrawable with no bitmap, or
        // drawToBitmap having no size to use.
        if (result == null) {
            return null;
        }
        return new BitmapResource(
                result, shouldRecycle ? pool : emptyPool);
    }

    /**
     * 把 Drawable 画到新位图上；有固有尺寸时优先用固有尺寸
     *
     * @param pool      位图池
     * @param drawable  Drawable
     * @param outWidth  目标宽度
     * @param outHeight 目标高度
     * @return 位图，尺寸无法确定时为 null
     */
    @Nullable
    private static Bitmap drawToBitmap(
            BitmapPool pool, Drawable drawable, int outWidth, int outHeight) {
        // Integer.MIN_VALUE as the requested width means no width was asked for. With no intrinsic
        // width either, there is nothing to size the bitmap by, so it returns null. isLoggable
        // only checks the log level and writes nothing.
        if (outWidth == Integer.MIN_VALUE && drawable.getIntrinsicWidth() <= 0) {
            Log.isLoggable("DrawableToBitmap", Log.WARN);
            return null;
        }
        if (outHeight == Integer.MIN_VALUE && drawable.getIntrinsicHeight() <= 0) {
            Log.isLoggable("DrawableToBitmap", Log.WARN);
            return null;
        }

        // Intrinsic sizes win over requested ones: a 48x48 drawable asked for at 200x100 is drawn
        // at 48x48.
        if (drawable.getIntrinsicWidth() > 0) {
            outWidth = drawable.getIntrinsicWidth();
        }

        if (drawable.getIntrinsicHeight() > 0) {
            outHeight = drawable.getIntrinsicHeight();
        }

        // Taking the shared TransformationUtils lock serializes this drawing with other code that
        // takes the same lock. The finally block releases it even if drawing throws.
        Lock lock = TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        Bitmap result = pool.getBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, outWidth, outHeight);
            drawable.draw(canvas);
            // Detaches the canvas from the bitmap before the bitmap is returned.
            canvas.setBitmap(null);
        } finally {
            lock.unlock();
        }

        return result;
    }
}
