/*
 * In-memory Glide decode options for GIFs: a bitmap format preference, default
 * BitmapConfigPreference.DEFAULT, and an animation switch.
 */
package app.core;

import com.bumptech.glide.load.Option;

public final class GifOptions {
    public static final Option<BitmapConfigPreference> DECODE_FORMAT = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", BitmapConfigPreference.DEFAULT);
    /**
     * StreamGifDecoder.handles declines every source when this is true.
     */
    public static final Option<Boolean> DISABLE_ANIMATION = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", Boolean.FALSE);
}
