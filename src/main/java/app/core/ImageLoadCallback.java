/*
 * Captures an image cache, target view, key and index so that, when a bitmap finishes loading,
 * loadCompletedCallBack passes all of them with the bitmap to ImageCache.invokeBitmapCallback.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.huawei.storedisplay.imageloader.ImageCache;

public final class ImageLoadCallback implements ImageCache.IloadCompletedCallBack {
    private final ImageCache cache;
    private final ImageView view;
    private final String key;
    private final int index;

    public ImageLoadCallback(ImageCache cache, ImageView view, String key, int index) {
        this.cache = cache;
        this.view = view;
        this.key = key;
        this.index = index;
    }

    @Override
    public final void loadCompletedCallBack(Bitmap bitmap) {
        ImageCache.invokeBitmapCallback(this.cache, this.view, this.key, this.index, bitmap);
    }
}
