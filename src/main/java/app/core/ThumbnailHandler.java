/*
 * Main-looper handler for ThumbnailLoader with two message codes. 1001 carries an ImageHolder and
 * sets its bitmap on the view. 1002 drives the loader's task queue: it takes the head of
 * pendingRunnables, or else of priorityRunnables, gives it to TaskExecutor, and reposts itself 15
 * ms later after a pending task or 1000 ms later after a priority one. The loop ends when both
 * queues are empty and handlerPosted is cleared, and enqueue, cancelAll and reset also change that
 * shared state.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

final class ThumbnailHandler extends Handler {
    final ThumbnailLoader loader;

    ThumbnailHandler(ThumbnailLoader loader, Looper looper) {
        super(looper);
        this.loader = loader;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            // show a decoded bitmap
            case 1001:
                if (msg.obj instanceof ImageHolder) {
                    ImageHolder imageHolder = (ImageHolder) msg.obj;
                    ImageView imageView = ((ImageHolder) msg.obj).imageView;
                    Bitmap bitmap = ((ImageHolder) msg.obj).bitmap;
                    if (imageView != null && bitmap != null) {
                        String uri = imageHolder.text;
                        // A view whose tag has changed was rebound to another key, so the late
                        // bitmap is dropped.
                        if (!TextUtils.isEmpty(uri) && uri.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    } else {
                        AppLogger.infoFormatted(ThumbnailLoader.TAG,
                                "handle message imageView is null? %{public}b or bitmap is null? %{public}b: ",
                                imageView == null, bitmap == null);
                    }
                } else {
                    AppLogger.infoLog(ThumbnailLoader.TAG, "handle message not ImageHolder");
                }
                break;
            // run the next queued task
            case 1002:
                // cancelAll and reset clear handlerPosted, and a 1002 seen after that ends the
                // loop without rescheduling.
                if (!loader.handlerPosted) {
                    return;
                }
                Runnable runnable;
                if (loader.pendingRunnables != null && !loader.pendingRunnables.isEmpty()) {
                    loader.priorityMode = true;
                    runnable = loader.pendingRunnables.get(0);
                } else if (loader.priorityRunnables == null || loader.priorityRunnables.isEmpty()) {
                    AppLogger.infoLog(ThumbnailLoader.TAG, "load finish");
                    // Cleared so the next enqueue posts a new 1002 and restarts the loop.
                    loader.handlerPosted = false;
                    return;
                } else {
                    runnable = loader.priorityRunnables.get(0);
                    loader.priorityMode = false;
                }

                if (loader.runningRunnables == null) {
                    loader.runningRunnables = Collections.synchronizedList(new ArrayList<>());
                }
                // Registered so cancelAll can pull it back from the executor; the task removes
                // itself when it ends.
                loader.runningRunnables.add(runnable);
                TaskExecutor.execute(runnable);
                // The head is taken off whichever queue held it only after it has been started,
                // and while removing is set both queues are left alone.
                if (!loader.removing) {
                    if (loader.pendingRunnables != null && !loader.pendingRunnables.isEmpty()) {
                        loader.pendingRunnables.remove(runnable);
                    }
                    if (loader.priorityRunnables != null && !loader.priorityRunnables.isEmpty()) {
                        loader.priorityRunnables.remove(runnable);
                    }
                }
                // priorityMode was set above: a task from pendingRunnables waits 15 ms before the
                // next one, and a task from priorityRunnables waits 1000 ms.
                loader.handler.sendEmptyMessageDelayed(1002, loader.priorityMode ? 15 : 1000);
                break;
            default:
                AppLogger.infoLog(ThumbnailLoader.TAG, "do nothing");
                break;
        }
    }
}
