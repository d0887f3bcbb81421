/*
 * Static front end over the SciCall, SciMedia and ViERenderer video engine for video-sharing
 * sessions: starting and answering a session with a window rectangle, camera switching, creating
 * and releasing render views, and placing or showing the video windows. Incoming events enter
 * through the receive methods: an invitation becomes a broadcast sent with the Context stored by
 * initiateApi, while alert, accept and terminate are passed to the listener stored by
 * setVideoShareSessionListener. Both static fields are read without checks, so they must be set
 * before any event arrives, and they are shared by every caller in the process.
 */
package com.huawei.rcs.videoshare;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;
import com.huawei.videoengine.ViERenderer;

public class VideoSharingApi {
    /**
     * These keys match the extras the invitation broadcast puts on its Intent.
     */
    public static final String EXTRA_KEY_CONTACT = "contact";
    public static final String EXTRA_KEY_DISPLAY_NAME = "Displayname";
    public static final String EXTRA_KEY_SESSION_ID = "sessionId";
    public static final int SESSION_TERMINATED_BUSY = 2;
    public static final int SESSION_TERMINATED_NORMAL = 0;
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;
    private static final String TAG = VideoSharingApi.class.getName();
    /**
     * Set by initiateApi; receiveVideoSharingInvitation uses it to send the broadcast.
     */
    private static Context mContext = null;
    /**
     * Null until setVideoShareSessionListener is called; the alert, accept and terminate handlers
     * call it directly.
     */
    private static VideoShareSessionListener mListener = null;
    /**
     * Replaced by each create call and cleared by the matching delete call.
     */
    private static SurfaceView mLocalVideoView = null;
    private static SurfaceView mRemoteVideoView = null;

    public interface VideoShareSessionListener {
        int onVideoSharingAccepted(long sessionId);

        int onVideoSharingAlerted(long sessionId, boolean videoFlag);

        int onVideoSharingTerminated(long sessionId, long callResult);
    }

    public static void initiateApi(Context context) {
        mContext = context;
        LogApi.d(TAG, "Video sharing API is loaded");
    }

    public static void setVideoShareSessionListener(VideoShareSessionListener listener) {
        mListener = listener;
    }

    /**
     * Returns the session id that SciCall.videoShare writes into the one-element array, which
     * starts at 0.
     */
    public static long initiateVideoSharing(String number, long dwX, long dwY, long dwWidth, long dwHeight) {
        LogApi.d(TAG, "Initiate an video sharing session with ".concat(String.valueOf(number)));
        // A status other than 1 is only logged; the share is still attempted.
        if (1 != SciSys.getServerLoginStatus()) {
            LogApi.d(TAG, "Service is not connected to IMS");
        }
        SciCall.VIDEO_WIN window = new SciCall.VIDEO_WIN();
        window.stRect = new SciCall.RECT();
        window.stRect.dwX = dwX;
        window.stRect.dwY = dwY;
        window.stRect.dwWidth = dwWidth;
        window.stRect.dwHeight = dwHeight;

        long[] params = {0};
        SciCall.videoShare(number, 0, window, params);
        return params[0];
    }

    /**
     * Same as initiateVideoSharing with an all-zero rectangle.
     */
    public static long initiateVideoSharingX(String number) {
        return initiateVideoSharing(number, 0, 0, 0, 0);
    }


    public static void switchCamera() {
        SciMedia.switchCam();
    }

    public static void switchCameraTo(int camPos) {
        SciMedia.switchCamTo(camPos);
    }


    public static int getCamera() {
        return SciMedia.getCamPos();
    }

    public static SurfaceView createLocalVideoView(Context context) {
        mLocalVideoView = ViERenderer.createLocalRenderer(context);
        return mLocalVideoView;
    }

    /**
     * Frees the engine's local renderer resource and drops the stored local view.
     */
    public static void deleteLocalVideoView(SurfaceView view) {
        ViERenderer.freeLocalRenderResource();
        mLocalVideoView = null;
    }

    public static SurfaceView createRemoteVideoView(Context context) {
        // Besides the remote view, this also creates a new local renderer, replacing any stored
        // local view.
        mRemoteVideoView = ViERenderer.createRenderer(context, true);
        SciHmeVideo.createHMERender(mRemoteVideoView);
        mLocalVideoView = ViERenderer.createLocalRenderer(context);
        return mRemoteVideoView;
    }

    /**
     * Detaches the surface of the given view in the renderer, then clears the stored remote view.
     */
    public static void deleteRemoteVideoView(SurfaceView view) {
        ViERenderer.setSurfaceNull(view);
        mRemoteVideoView = null;
    }

    public static boolean isAbleToInitVideoSharing() {
        return SciCall.canVideoShare();
    }

    public static long getForegroundVideoSharing() {
        return SciCall.getFgVideoShare();
    }

    /**
     * Walks call indices 0 to callCount-1, maps each to its call id and counts those whose call
     * type is 2.
     */
    public static long getVideoSharingAmount() {
        long count = 0;
        long callCount = SciCall.getCallCount();
        long i = 0;
        while (i < callCount) {
            if (SciCall.getCallType(SciCall.getCallId(i)) == 2) {
                count++;
            }
            i++;
        }
        return count;
    }

    public static void acceptSession(long sessionId, long dwX, long dwY, long dwWidth, long dwHeight) {
        SciCall.VIDEO_WIN window = new SciCall.VIDEO_WIN();
        window.stRect = new SciCall.RECT();
        window.stRect.dwX = dwX;
        window.stRect.dwY = dwY;
        window.stRect.dwWidth = dwWidth;
        window.stRect.dwHeight = dwHeight;
        SciCall.videoShareAnswer(sessionId, 0, window);
    }

    /**
     * Answers with an all-zero rectangle.
     */
    public static void  acceptSessionX(long sessionId) {
        acceptSession(sessionId, 0, 0, 0, 0);
    }

    /**
     * The values go into the rectangle unchanged: top to dwX, left to dwY, right to dwWidth and
     * bottom to dwHeight, with no width or height computed.
     */
    public static void moveLocalVideo(long sessionId, long top, long left, long right, long bottom) {
        SciCall.RECT rect = new SciCall.RECT();
        rect.dwX = top;
        rect.dwY = left;
        rect.dwWidth = right;
        rect.dwHeight = bottom;
        SciCall.videoMoveLocal(sessionId, rect);
    }

    /**
     * Uses the same unchanged mapping as moveLocalVideo, applied to the remote video.
     */
    public static void moveRemoteVideo(long sessionId, long top, long left, long right, long bottom) {
        SciCall.RECT rect = new SciCall.RECT();
        rect.dwX = top;
        rect.dwY = left;
        rect.dwWidth = right;
        rect.dwHeight = bottom;
        SciCall.videoMoveRemote(sessionId, rect);
    }

    public static void showLocalVideo(long sessionId, boolean show) {
        SciCall.videoShowLocal(sessionId, show);
    }

    public static void showRemoteVideo(long sessionId, boolean show) {
        SciCall.videoShowRemote(sessionId, show);
    }

    public static void showVideoWindow(long sessionId) {
        SciCall.videoWinShow(sessionId);
    }

    public static void hideVideoWindow(long sessionId) {
        SciCall.videoWinHide(sessionId);
    }

    public static void closeApi() {
    }

    public static void receiveVideoSharingInvitation(long sessionId, String displayName, String number) {
        LogApi.d(TAG, "Receive video sharing invitation from ".concat(String.valueOf(number)));
        // The session id goes in as a long extra, so receivers must read it as a long.
        Intent newIntent = new Intent("com.huawei.rcs.videosharing.VIDEO_SHARING_INVITATION");
        newIntent.putExtra("contact", number);
        newIntent.putExtra("Displayname", displayName);
        newIntent.putExtra("sessionId", sessionId);
        mContext.sendBroadcast(newIntent);
    }

    public static void receiveVideoSharingAlerted(long sessionId, boolean videoFlag) {
        LogApi.d(TAG, "receiveVideoSharingAlerted, sessionId: ".concat(String.valueOf(sessionId)));
        // The int the listener returns is ignored.
        mListener.onVideoSharingAlerted(sessionId, videoFlag);
    }

    public static void receiveVideoSharingAccepted(long sessionId) {
        LogApi.d(TAG, "receiveVideoSharingAccepted, sessionId: ".concat(String.valueOf(sessionId)));
        mListener.onVideoSharingAccepted(sessionId);
    }

    public static void receiveVideoSharingTerminated(long sessionId, long userData, long callResult) {
        LogApi.d(TAG, "receiveVideoSharingTerminated, sessionId: ".concat(String.valueOf(sessionId)));
        // callResult becomes the listener's second argument.
        mListener.onVideoSharingTerminated(sessionId, callResult);
    }
}
