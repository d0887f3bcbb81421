package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * Shares images through WeChatShareSender and reports each send result to the one registered
 * CancelCallback (the placard dialog that is open).
 */
public final class ShareManager {
    private static final String TAG = ShareManager.class.getSimpleName();

    private static WeakReference<CancelCallback> callbackRef = new WeakReference<>(null);

    private ShareManager() {
    }

    /**
     * The latest registration replaces the one before; it is held weakly so a closed dialog is not
     * kept.
     */
    public static void register(CancelCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    /**
     * Shares the bitmap itself: it becomes the image of the WeChat message.
     */
    public static void shareImage(Context context, ShareConfig shareConfig, Bitmap bitmap) {
        WeChatShareSender.Builder builder = new WeChatShareSender.Builder(context);
        builder.shareParam = shareConfig;
        builder.thumbBitmap = bitmap;
        send(builder);
    }

    /**
     * Shares already compressed image bytes.
     */
    public static void shareImage(Context context, ShareConfig shareConfig, byte[] imageData) {
        WeChatShareSender.Builder builder = new WeChatShareSender.Builder(context);
        builder.shareParam = shareConfig;
        builder.setImageData(imageData);
        send(builder);
    }

    private static void send(WeChatShareSender.Builder builder) {
        builder.callback = new ShareCallback() {
            @Override
            public void onSendResult(boolean isSent) {
                AppLogger.infoLog(TAG, "share send result: " + isSent);
                CancelCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onCancel(isSent);
                }
            }
        };
        new WeChatShareSender(builder).startWxShare();
    }
}
