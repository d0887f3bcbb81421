/*
 * Glide view target that shows loaded images in an ImageView and starts or stops playback when the
 * loaded resource is Animatable. Glide calls onLoadStarted, then onResourceReady or onLoadFailed,
 * and calls onLoadCleared on release. Subclasses only supply setResource, which gets each resource
 * or null, while this class keeps the animatable field in step and drives it from the lifecycle
 * onStart and onStop.
 */
package app.core;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 可设置动画的图片目标类
 *
 * @param <Z> 资源类型
 */
public abstract class AnimatableImageTarget<Z> extends ViewTarget<ImageView, Z> {
    /**
     * Set only when the current resource is Animatable and null otherwise, so onStart and onStop
     * do nothing for still images.
     */
    @Nullable private Animatable animatable;

    public AnimatableImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResource(null);
        animatable = null;
        view.setImageDrawable(errorDrawable);
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);
        setResource(null);
        animatable = null;
        view.setImageDrawable(placeholder);
    }

    @Override
    public final void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Stops the old animation before the placeholder replaces it, so it does not keep running
        // on a drawable that is no longer shown.
        if (animatable != null) {
            animatable.stop();
        }
        setResource(null);
        animatable = null;
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    public final void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        setResource(resource);
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    /**
     * 设置封装资源
     */
    protected abstract void setResource(@Nullable Z resource);
}
