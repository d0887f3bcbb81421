package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Abstract {@link LifecycleObserver} that provides default no-op implementations
 * of all observer callbacks and manages the {@link Request2} reference.
 *
 * @param <Z> the type of resource this target receives
 *
 * @see LifecycleObserver
 * @see Request2
 */
@Deprecated
public abstract class BaseTarget<Z> implements LifecycleObserver<Z> {

    /**
     * Only stored for getRequest; no callback in this class reads it.
     */
    private Request2 request;

    @Override
    public void setRequest(@Nullable Request2 request) {
        this.request = request;
    }

    @Nullable
    @Override
    public Request2 getRequest() {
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
