package com.huawei.sci;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The native video media engine: setup, modes, log level and the render view.
 */
public final class SciHmeVideo {
    private SciHmeVideo() {
    }

    public static native int createHMERender(SurfaceView mRemoteVideoView);

    public static native String getVersion();

    public static native int loglevel(long logLevel);

    public static native int setIsSupportSurface(int supportSurface);

    public static native int setModeNativeRcs();

    public static native int setVideoMode(int videoMode);

    public static native int setup(Context context);
}
