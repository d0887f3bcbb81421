// Stand-in for the video engine's Java renderer helper com.huawei.videoengine.ViERenderer: it makes the SurfaceViews
// the engine draws the local (camera preview) and remote video into. The native engine itself is not in this
// build; the views are made and released here, and nothing draws into them.
package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public final class ViERenderer {
    private static SurfaceView localRenderer;

    private ViERenderer() {
    }

    /**
     * The view of the local video; one at a time, a new one replaces the last.
     */
    public static synchronized SurfaceView createLocalRenderer(Context context) {
        if (context == null) {
            return null;
        }
        localRenderer = new SurfaceView(context);
        return localRenderer;
    }

    /**
     * A view of remote video.
     *
     * @param useOpenGles whether the engine would draw with OpenGL ES (the view is the same either way)
     */
    public static SurfaceView createRenderer(Context context, boolean useOpenGles) {
        if (context == null) {
            return null;
        }
        SurfaceView view = new SurfaceView(context);
        if (useOpenGles) {
            view.setZOrderMediaOverlay(false);
        }
        return view;
    }

    public static synchronized void freeLocalRenderResource() {
        localRenderer = null;
    }

    /**
     * Drops the local renderer if the view is it; the engine draws into the view no more.
     */
    public static synchronized void setSurfaceNull(SurfaceView view) {
        if (view != null && view == localRenderer) {
            localRenderer = null;
        }
    }
}
