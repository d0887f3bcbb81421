package app.core;

import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

/**
 * Media browser compat helper
 * This class provides helper methods to java api more than 26 for media browser.
 */
@RequiresApi(26)
public class MediaBrowserCompatHelper {
    /**
     * 包装订阅回调
     *
     * @param callback 回调
     * @return 转发 onChildrenLoaded、onError 结果的订阅回调
     */
    public static Object wrapCallback(BrowserChildrenCallback callback) {
        // The result is typed Object. The concrete adapter extends
        // MediaBrowserCallbacks.SubscriptionProxy and forwards both loaded and error results.
        return new BrowserCallbackAdapter<>(callback);
    }

    /**
     * Forwards subscription results to the wrapped callback.
     *
     * @param <T> callback type
     */
    static class BrowserCallbackAdapter<T extends BrowserChildrenCallback>
            extends MediaBrowserCallbacks.SubscriptionProxy<T> {
        BrowserCallbackAdapter(T callback) {
            super(callback);
        }

        @Override
        public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowser.MediaItem> children,
            @NonNull Bundle options) {
            // Sets the class loader on the options bundle before the callback reads it, so
            // parcelled classes inside can be unmarshalled. Children are forwarded unconverted as
            // MediaBrowser.MediaItem.
            MediaSessionCompat.ensureClassLoader(options);
            ((BrowserChildrenCallback) callback).onChildrenLoadedResult(parentId, children, options);
        }

        @Override
        public void onError(@NonNull String parentId, @NonNull Bundle options) {
            // Same class loader step as on success, so the failure callback can read the options
            // safely.
            MediaSessionCompat.ensureClassLoader(options);
            ((BrowserChildrenCallback) callback).onChildrenLoadFailed(parentId, options);
        }

    }

    /**
     * Receives subscription results.
     */
    public interface BrowserChildrenCallback extends MediaBrowserCallbacks.SubscriptionListener {
        /**
         * Call when children loaded.
         *
         * @param parentId 父节点
         * @param children 子元素
         * @param options  结果打包
         */
        void onChildrenLoadedResult(@NonNull String parentId,
            List<?> children, @NonNull Bundle options);

        /**
         * Call when child load fail.
         *
         * @param parentId 父节点
         * @param options  结果包
         */
        void onChildrenLoadFailed(@NonNull String parentId, @NonNull Bundle options);
    }
}
