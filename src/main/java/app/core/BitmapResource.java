/*
 * Wraps a decoded bitmap as a resource that reports its byte size, exposes the bitmap, returns it
 * to the bitmap pool on recycle and readies it for drawing once loading completes.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Util;

public final class BitmapResource implements Resource, CompletionCallback {
	private final Bitmap bitmap;

	private final BitmapPool pool;

	@Override
	@NonNull
	public final Class<Bitmap> getResourceClass() {
		return Bitmap.class;
	}

	@Override
	public final int getSize() {
		return Util.getBitmapByteSize(this.bitmap);
	}

	@Override
	public final void recycle() {
		// Recycling hands the bitmap back to the pool for reuse instead of discarding it.
		this.pool.put(this.bitmap);
	}

	@Override
	public final void onComplete() {
		// Asks the platform to prepare the bitmap for drawing ahead of its first draw.
		this.bitmap.prepareToDraw();
	}

	@Override
	@NonNull
	public final Object get() {
		return this.bitmap;
	}

	public BitmapResource(@NonNull Bitmap bitmap, @NonNull BitmapPool pool) {
		// The bitmap is checked first, so when both arguments are null the exception names the
		// bitmap.
		if (bitmap == null) {
			throw new NullPointerException("Bitmap must not be null");
		} else {
			this.bitmap = bitmap;
			if (pool == null) {
				throw new NullPointerException("BitmapPool must not be null");
			} else {
				this.pool = pool;
			}
		}
	}
}
