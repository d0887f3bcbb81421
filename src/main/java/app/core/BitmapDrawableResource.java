/*
 * Adapts a Resource holding a Bitmap into one that yields a BitmapDrawable. Size and recycling go
 * to the wrapped bitmap resource, and completion is passed on only when that resource also
 * implements CompletionCallback.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

/**
 * 用于包装一个{@link android.graphics.drawable.BitmapDrawable}和{@link Resource}
 *
 */
public final class BitmapDrawableResource implements Resource, CompletionCallback {
    private final Resources resources;
    private final Resource<Bitmap> resource;

    /**
     * Both arguments are required; a null one throws NullPointerException, so no instance is built
     * with a null field.
     */
    public BitmapDrawableResource(@NonNull Resources resources, @NonNull Resource<Bitmap> resource) {
        if (resources == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.resources = resources;
        if (resource == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.resource = resource;
    }

    @NonNull
    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public int getSize() {
        return resource.getSize();
    }

    @Override
    public void recycle() {
        resource.recycle();
    }

    @Override
    public void onComplete() {
        if (resource instanceof CompletionCallback) {
            ((CompletionCallback) resource).onComplete();
        }
    }

    @NonNull
    @Override
    public Object get() {
        return new BitmapDrawable(resources, resource.get());
    }
}
