package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;

/**
 * Abstract {@link LifecycleObserver} that provides default no-op implementations
 * of all observer callbacks and manages the {@link Request} reference.
 *
 * @param <Z> the type of resource this target receives
 *
 * @see LifecycleObserver
 * @see Request
 */
@Deprecated
public abstract class BaseTarget<Z> implements Target<Z> {

    /**
     * Only stored for getRequest; no callback in this class reads it.
     */
    private Request request;

    @Override
    public void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Nullable
    @Override
    public Request getRequest() {
        return request;
    }

    /**
     * The callbacks below are empty so subclasses override only the events they care about.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
