/*
 * Provides a sized Glide target that clears itself from its RequestManager as soon as its resource
 * is ready. The clear is posted to a single static handler on the main looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public final class ClearTarget<Z> extends SizeTarget<Z> {
    /**
     * Shared by all instances. It handles only what == 1 messages whose obj is a ClearTarget. It
     * returns false for any other what, so those messages are reported as not handled.
     */
    private static final Handler CLEAR_HANDLER = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            if (message.what != 1) {
                return false;
            }
            ClearTarget clearTarget = (ClearTarget) message.obj;
            clearTarget.target.clear(clearTarget);
            return true;
        }
    });
    /**
     * The RequestManager that loaded this target and is asked to clear it.
     */
    final RequestManager target;

    public static <Z> ClearTarget<Z> of(RequestManager requestManager, int width, int height) {
        return new ClearTarget<>(requestManager, width, height);
    }

    private ClearTarget(RequestManager requestManager, int width, int height) {
        super(width, height);
        this.target = requestManager;
    }

    @Override
    public final void onResourceReady(@NonNull Z resource) {
        // Posting instead of calling clear directly defers the clear until after onResourceReady
        // returns, and it always runs on the main looper, whatever thread delivered the resource.
        CLEAR_HANDLER.obtainMessage(1, this).sendToTarget();
    }
}
