/*
 * Handler base class that holds its target only weakly and passes each message with that target to
 * onMessage, dropping messages once the target has been collected. The looper constructor also
 * posts to a second handler on the same looper a task that registers an idle callback on that
 * looper's queue; the one-argument constructor uses the current thread's looper. Both constructors
 * log an error for non-static nested subclasses.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;

public abstract class WeakHandler<T> extends Handler {
    private static final String TAG = WeakHandler.class.getSimpleName();
    /**
     * Weak, so a queued message does not keep the target alive.
     */
    private WeakReference<T> ref;

    public abstract void onMessage(T t, Message message);

    public WeakHandler(@NonNull T ref, @NonNull Looper looper) {
        super(looper);
        this.ref = new WeakReference<>(ref);
        Handler handler = new Handler(looper);
        // The task runs later on the looper's thread, so the idle callback lands on that looper's
        // queue, not the caller's.
        handler.post(new IdleHandlerPoster(handler));
        checkStaticHandler();
    }

    public WeakHandler(@NonNull T ref) {
        this.ref = new WeakReference<>(ref);
        checkStaticHandler();
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    private void checkStaticHandler() {
        Class typeName = getClass();
        // Character code 36 is '$', which appears in nested, local and anonymous class names;
        // non-static ones of these keep a reference to their outer instance.
        if (!Modifier.isStatic(typeName.getModifiers()) && typeName.getName().indexOf(36) > 0) {
            AppLogger.errorLog(TAG, "handler not static");
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        // get is called twice, so the target can still be collected between the check and the
        // call.
        if (msg != null && this.ref != null && this.ref.get() != null) {
            onMessage(this.ref.get(), msg);
        }
    }

    // 发送一条延迟1秒的消息，返回true以保留空闲回调
    static boolean sendDelayedMessage(Handler handler) {
        handler.sendMessageDelayed(handler.obtainMessage(), 1000L);
        return true;
    }
}
