/*
 * Runnable that decodes a thumbnail for an image content URI through decodeThumbnail, caches it
 * under that URI and hands it to showBitmap, following the same steps as the task built in
 * loadThumbnail. Each exit drops it from runningRunnables unless the list is empty or removing is
 * set.
 */
package app.core;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Size;
import android.widget.ImageView;

public final class ThumbnailTask implements Runnable {
    final ThumbnailLoader loader;
    final String path;
    final ImageView imageView;
    final Size size;

    public ThumbnailTask(ThumbnailLoader loader, String path, ImageView imageView, Size size) {
        this.loader = loader;
        this.path = path;
        this.imageView = imageView;
        this.size = size;
    }

    @Override
    public final void run() {
        if (Thread.interrupted()) {
            if (loader.runningRunnables == null || loader.runningRunnables.isEmpty() || loader.removing) {
                return;
            }
            loader.runningRunnables.remove(this);
            return;
        }
        // path must still equal the view's tag; otherwise the view was rebound and the work is
        // skipped.
        if (!path.equals(imageView.getTag())) {
            if (loader.runningRunnables == null || loader.runningRunnables.isEmpty() || loader.removing) {
                return;
            }
            loader.runningRunnables.remove(this);
            return;
        }
        // size only sets the sample size; decodeThumbnail always returns a 96x96 crop or null.
        Bitmap bitmap = loader.decodeThumbnail(path, size.getWidth(), size.getHeight());

        if (bitmap == null) {
            if (loader.runningRunnables == null || loader.runningRunnables.isEmpty() || loader.removing) {
                return;
            }
            loader.runningRunnables.remove(this);
            return;
        }
        if (loader.bitmapCache != null && !TextUtils.isEmpty(path) && bitmap != null) {
            loader.bitmapCache.put(path, bitmap);
        } else {
            AppLogger.warnLog(ThumbnailLoader.TAG, "addImageToLruCache failure");
        }
        loader.showBitmap(imageView, path, bitmap);

        if (loader.runningRunnables == null || loader.runningRunnables.isEmpty() || loader.removing) {
            return;
        }
        loader.runningRunnables.remove(this);
    }
}
