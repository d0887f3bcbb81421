/*
 * Supplies load data for video content URIs from the media provider, but only for small target
 * sizes. handles checks the URI, and buildLoadData decides from the size and the target-frame
 * option. Factory builds the loader from a context, and the loader keeps that context's
 * application context.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

public final class VideoThumbLoader implements ModelLoader {
    private final Context context;

    @Override
    public final boolean handles(@NonNull Object model) {
        Uri uri = (Uri) model;
        boolean isMediaContent = false;
        // Rejects a null model before its scheme is read; a match needs scheme content, authority
        // media, and a path segment equal to video.
        if (uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority())) {
            isMediaContent = true;
        }
        return isMediaContent && uri.getPathSegments().contains("video");
    }

    public VideoThumbLoader(Context context) {
        // Keeps the application context instead of the one passed in, so the loader does not hold
        // a reference to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    @Nullable
    public final ModelLoader.LoadData buildLoadData(@NonNull Object model, int width, int height, @NonNull DecodeOptions decodeOptions) {
        Uri uri = (Uri) model;
        boolean isDefaultFrame = false;
        // Both sizes must be set (not the Integer.MIN_VALUE sentinel) and within 512 by 384:
        // 512x384 qualifies, while 513x100 does not.
        if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384) {
            Option option = VideoDecoderOptions.TARGET_FRAME;
            // Takes TARGET_FRAME from the options when present and from the option's default
            // otherwise; only -1 lets this loader build load data.
            Number number = (Long) (decodeOptions.values.containsKey(option) ? decodeOptions.values.get(option) : option.defaultValue);
            if (number != null && number.longValue() == -1L) {
                isDefaultFrame = true;
            }
        }
        // Returns null when any check fails; otherwise the URI is the cache key and VideoFetcher
        // reads through the content resolver.
        return !isDefaultFrame ? null : new ModelLoader.LoadData<>(new ObjectKey(uri), VideoFetcher.create(this.context, uri, new VideoFetcher.ContentResolverSource(this.context.getContentResolver())));
    }

    public static final class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        public final ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new VideoThumbLoader(this.context);
        }
    }
}
