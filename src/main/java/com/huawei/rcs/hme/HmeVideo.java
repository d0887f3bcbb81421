/*
 * Static front for the native video layer: each method logs where relevant and forwards to
 * SciHmeVideo, returning its status code. Choosing the H.264 camera mode also switches off OpenGL
 * ES in the call layer first.
 */
package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.rcs.call._CallApi;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciLog;

public class HmeVideo
{
    public static final int VIDEO_MODE_DEFAULT = 0;
    public static final int VIDEO_MODE_VT = 1;
    public static final int VIDEO_MODE_NATIVE_RCS = 2;
    public static final int VIDEO_MODE_STB = 3;
    public static final int VIDEO_MODE_H264_CAMERA = 4;

    public static final int CALL_HME_V_LOG_NONE = 0;
    public static final int CALL_HME_V_LOG_API = 1;
    public static final int CALL_HME_V_LOG_ERROR = 2;
    public static final int CALL_HME_V_LOG_IO = 3;
    public static final int CALL_HME_V_LOG_ALL = 4;

    private static final String TAG = "HmeVideo";

    public static int setup(Context context)
    {
        SciLog.logApi(TAG, "setup");
        return SciHmeVideo.setup(context);
    }

    public static String getVersion()
    {
        return SciHmeVideo.getVersion();
    }

    public static int setModeNativeRcs()
    {
        return SciHmeVideo.setModeNativeRcs();
    }

    public static int setVideoMode(int videoMode)
    {
        SciLog.logApi(TAG, "setVideoMode " + videoMode);

        // For mode 4 the call layer's OpenGL ES setting is turned off before the native mode
        // changes, so both are already consistent when SciHmeVideo.setVideoMode runs.
        if (videoMode == VIDEO_MODE_H264_CAMERA)
        {
            _CallApi.setOpenGles(false);
        }
        return SciHmeVideo.setVideoMode(videoMode);
    }

    public static int setIsSupportSurface(boolean supportSurface)
    {
        // The native call takes an int, so true is passed as 1 and false as 0; the log line shows
        // the same number.
        SciLog.logApi(TAG, "setIsSupportSurface " + (supportSurface ? 1 : 0));
        return SciHmeVideo.setIsSupportSurface(supportSurface ? 1 : 0);
    }

    public static int loglevel(long logLevel)
    {
        return SciHmeVideo.loglevel(logLevel);
    }

}
