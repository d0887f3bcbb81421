/*
 * Wraps the video engine for Java callers. initial loads the engine library and then its bridge
 * library before calling the native init with the Android context. The view methods hand off to
 * ViERenderer to create or release the local and remote rendering surfaces. Remote views are
 * created with m_bOpenGles, which is true and never changed here.
 */
package com.huawei.uspos.android;

import android.content.Context;
import android.view.SurfaceView;

import com.huawei.usp.UspSys;
import com.huawei.videoengine.ViERenderer;

/**
 * The java class of HME Video module
 */
public class UspHmeVideo
{
	private static boolean m_bOpenGles = true;

	/**
     * Initial the hme video module
     */
	private static native int init(Object context);
	public static native int destroy();
	
	public static native long getHandle(Object hmeVideo); 

	public static int initial(Context context) {
		// Load HME Video module first
		UspSys.loadLibrary("HME-Video");
		UspSys.loadLibrary("usphmevideo");

    	return init(context);
	}

	public static SurfaceView createLocalView(Context context) {
		return ViERenderer.createLocalRenderer(context);
	}

	public static void deleteLocalView(SurfaceView EnginesurfaceView) {
		ViERenderer.freeLocalRenderResource();
	}

	public static SurfaceView createRemoteView(Context context) {
	     return ViERenderer.createRenderer(context, m_bOpenGles);
	}

	public static void deleteRemoteView(SurfaceView EnginesurfaceView) {
		ViERenderer.setSurfaceNull(EnginesurfaceView);
	}
}
