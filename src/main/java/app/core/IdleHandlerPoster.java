/*
 * Runnable that, once run on a looper thread, adds an idle callback wrapping the handler to that
 * thread's queue.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

final class IdleHandlerPoster implements Runnable {
    private final Handler handler;

    public IdleHandlerPoster(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        Looper.myQueue().addIdleHandler(new IdleHandlerCallback(this.handler));
    }
}
