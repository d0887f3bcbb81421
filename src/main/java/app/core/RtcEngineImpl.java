/*
 * Implements RtcEngine by forwarding each call to native layers: RtcNativeBridge for room
 * lifecycle and parameters, MediaControl for media and camera state, and UspHmeAudio or
 * UspHmeVideo for setup. The constructor must run first. It stores the context, id and callback in
 * static fields, registers a callback handler with UspRoom, pushes device details as numbered
 * parameters and initializes MediaControl. sendMessage, sendCommand, destroy and muteAudio return
 * 1 when input or room state is rejected, the camera-mode guards return 0, and otherwise the
 * native result is passed through.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import com.huawei.rtc.RtcNetwork;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspRoom;
import com.huawei.usp.UspSys;
import com.huawei.uspos.android.UspHmeAudio;
import com.huawei.uspos.android.UspHmeVideo;

import java.util.Iterator;

public final class RtcEngineImpl
    extends RtcEngine {
    /**
     * Static, so each new instance replaces the context that sendCommand, leaveRoom and
     * stopPreview read for every instance.
     */
    private static Context appContext;
    private static String appId;
    private static RtcCallback rtcCallback;
    private RtcNetwork rtcNetwork = null;

    public RtcEngineImpl(Context context, String id, RtcCallback callback) {
        int nCost = 40;
        appContext = context;
        appId = id;
        rtcCallback = callback;
        // The caller's callback is wrapped rather than registered directly; UspRoom receives the
        // handler for the initial instance's solution.
        RtcCallbackHandler nativeCallback = new RtcCallbackHandler(callback);
        UspLog.e("RtcEngineImpl", "setCallBack");
        UspRoom.setCallback(UspSys.instanceSolutionGet(UspSys.getInitialInstanceId()),
                nativeCallback);

        if (null == rtcNetwork) {
            rtcNetwork = new RtcNetwork(context);
        }

        String version = Build.VERSION.RELEASE;
        String sEmpty = Build.MODEL;
        String networkDisplayName = Build.BRAND;

        int wifiIntensity = RtcNetwork.getWifiRssi(context);

        Number instance = UspSys.getInitialInstanceId();
        // A null initial instance id falls back to 0 for the UspCfg constructor.
        int intVersion = instance == null ? 0 : instance.intValue();
        UspCfg cfg = new UspCfg(intVersion, nCost);

        // Release, model and brand go to RtcNativeBridge as parameters 14, 15 and 16, and the
        // Wi-Fi RSSI goes as text under 17.
        RtcNativeBridge.setParameter(14, version);
        RtcNativeBridge.setParameter(15, sEmpty);
        RtcNativeBridge.setParameter(16, networkDisplayName);
        RtcNativeBridge.setParameter(17, Integer.toString(wifiIntensity));
        // MediaControl.init is called with 1 here, while getState calls it with 2.
        MediaControl.init(1);
    }

    @Override
    public final int sendMessage(LogEntry logEntry, int mediaType, String cameraIndex) {
        boolean succeed = logEntry == null || cameraIndex == null ? false : true;
        if (!succeed) {
            UspLog.e("RtcEngineImpl","createRoom: userInfo is null or roomIdOrAddiInfo is null.");
        } else if (mediaType < 0 || 1 < mediaType) {
            succeed = false;
            UspLog.e("RtcEngineImpl", "createRoom: mediaType is invalid.");
        } else {
            UspLog.e("RtcEngineImpl", "create room, roomIdOrAddiInfo:" + cameraIndex
                    + ", channelType:"
                    + 4
                    + ", user id :"
                    + logEntry.key
                    + ", mediaType:"
                    + mediaType);
        }

        if (succeed) {
            return RtcNativeBridge.createRoom(logEntry, cameraIndex, mediaType);
        }
        return 1;
    }

    @Override
    public final int sendCommand(LogEntry logEntry, String cameraIndex, int mediaType) {

        boolean succeed = false;
        String encryptType = RtcNetwork.getNetworkType(appContext);
        String sessionStatus = RtcNetwork.getOperatorName(appContext);
        RtcNativeBridge.setParameter(12, encryptType);
        RtcNativeBridge.setParameter(13, sessionStatus);


        // Same checks as sendMessage: a null argument or a mediaType outside 0 to 1 makes the
        // method return 1.
        if (logEntry == null || cameraIndex == null) {
            succeed = false;
            UspLog.e("RtcEngineImpl",
                    "joinRoom: userInfo is null or channelId is null.");
        } else if (mediaType < 0 || 1 < mediaType) {
            succeed = false;
            UspLog.e("RtcEngineImpl", "joinRoom: mediaType is invalid.");
        } else {
            succeed = true;

        }

        if (succeed) {
            // A room state other than 0 or 2 is logged and reset, and the join then continues
            // instead of failing.
            if (RtcNativeBridge.getRoomState() != 0
                    && RtcNativeBridge.getRoomState() != 2) {
                UspLog.e("RtcEngineImpl",
                        "joinRoom: roomState is invalid, roomState:"
                            + RtcNativeBridge.getRoomState());
                RtcNativeBridge.resetRoom();
            }

            UspLog.e("RtcEngineImpl", "joinRoom, roomId:" + cameraIndex
                    + ", channelType:"
                    + 4
                    + ", user id :"
                    + logEntry.key
                    + ", mediaType:"
                    + mediaType);
            // The RSSI is read again so the join carries the current Wi-Fi strength rather than
            // the value set in the constructor.
            String wifiIntensity = Integer.toString(RtcNetwork.getWifiRssi(appContext));
            RtcNativeBridge.setParameter(17, wifiIntensity);
            return RtcNativeBridge.joinRoomNative(logEntry, cameraIndex,
                mediaType);
        } else {
            return 1;
        }
    }

    @Override
    public final int destroy() {

        UspLog.e("RtcEngineImpl", "leaveRoom");
        if (RtcNativeBridge.getRoomState() == 1) {
            UspLog.e("RtcEngineImpl",
                    "leaveRoom: roomState is invalid, roomState:"
                            + RtcNativeBridge.getRoomState());
            return 1;
        } else {
            // Media must be removed before clearStreams, because the ids come from the list that
            // call empties.
            Iterator<Integer> it = RtcNativeBridge.getStreamIds().iterator();
            while (it.hasNext()) {
                int peerId = it.next();
                MediaControl.removeMedia(peerId);
            }
            RtcNativeBridge.clearStreams();

            return RtcNativeBridge.leaveRoomNative();
        }
    }

    @Override
    public final int startPreview() {

        UspLog.e("RtcEngineImpl", "deleteRoom");
        Iterator<Integer> it = RtcNativeBridge.getStreamIds().iterator();
        while (it.hasNext()) {
            int peerId = it.next();
            MediaControl.removeMedia(peerId);
        }
        RtcNativeBridge.clearStreams();

        return RtcNativeBridge.deleteRoomNative();
    }

    @Override
    public final int leaveRoom() {

        UspLog.e("RtcEngineImpl", "enableAudio");
        return UspHmeAudio.initial(appContext);
    }

    @Override
    public final int release() {

        return MediaControl.stopAll();
    }

    @Override
    public final int muteAudio(boolean mute) {

        UspLog.e("RtcEngineImpl",
                "muteLocalAudioStream, mute : " + mute);

        if (RtcNativeBridge.getRoomState() != 3) {
            UspLog.e("RtcEngineImpl",
                    "muteLocalAudioStream: roomState is invalid, roomState:"
                            + RtcNativeBridge.getRoomState());
            return 1;
        }
        return RtcNativeBridge.muteLocalAudio(mute);
    }

    @Override
    public final int stopPreview() {

        UspLog.e("RtcEngineImpl", "enableVideo");
        return UspHmeVideo.initial(appContext);
    }

    @Override
    public final int setRole(int rotate) {

        UspLog.e("RtcEngineImpl", "set camera rotate : " + rotate);
        if (MediaControl.getCameraMode() == 1000) {
            UspLog.e("RtcEngineImpl", "camera: " + "ROOM_VIDEO_CAMERA_WITH_INPUT_DATA"
                + ". setVideoCameraRotate: no allow!");
            return 0;
        }

        return MediaControl.setCameraRotate(rotate);
    }

    @Override
    public final int enableAudio(boolean on) {

        UspLog.e("RtcEngineImpl", "enable LocalVideo : " + on);
        if (MediaControl.getCameraMode() == 1000) {
            UspLog.e("RtcEngineImpl", "camera: " + "ROOM_VIDEO_CAMERA_WITH_INPUT_DATA"
                + ". enableLocalVideo: no allow!");
            return 0;
        }
        MediaControl.setLocalVideo(on);
        if (RtcNativeBridge.getRoomState() != 3) {
            UspLog.i("RtcEngineImpl",
                    "enableLocalVideo: roomState is not joined, roomState:"
                            + RtcNativeBridge.getRoomState());
            return 0;
        }
        return RtcNativeBridge.enableLocalVideo(on);
    }

    @Override
    public final int setVideoSize(int fps, int width, int height, int mode) {

        UspLog.e("RtcEngineImpl",
                "set start video encoder encoderType=" + mode);
        return MediaControl.setVideoSize(fps, width, height, mode);

    }

    @Override
    public final int setVideoEncoder(int width, int height, int frameRate, int bitrate,
        int encoderType) {
        String methodName = "set video encoder encoderType=" + encoderType + " width=" + width
        + " height="
                + height + " frameRate " + frameRate + " bitrate=" + bitrate + " orientationMode="
                + 0;

        UspLog.e("RtcEngineImpl", methodName);

        int result = RtcNativeBridge.setVideoEncoderNative(width, height, frameRate, bitrate,
            encoderType);
        return result;

    }

    @Override
    public final int muteVideo(boolean on) {

        UspLog.e("RtcEngineImpl",
                "set default start audio:" + on);
        return RtcNativeBridge.setDefaultAudio(on);
    }

    @Override
    public final int enableVideo(boolean on) {

        UspLog.e("RtcEngineImpl",
                "set default start video:" + on);
        return RtcNativeBridge.setDefaultVideo(on);
    }

    @Override
    public final int joinRoomWithConfig(PortalSrtpKey portalSrtpKey, SrtpParams params) {
        UspLog.i("RtcEngineImpl", "set local srtp key");
        return MediaControl.setLocalSrtpKey(portalSrtpKey, params);
    }

    @Override
    public final int joinRoom(String userId, PortalSrtpKey portalSrtpKey, SrtpParams params) {
        UspLog.i("RtcEngineImpl",
            "set remote srtp key, userId:" + userId);
        return MediaControl.setRemoteSrtpKey(userId, portalSrtpKey, params);
    }

    @Override
    public final int getState() {
        return MediaControl.init(2);
    }

    @Override
    public final int setVideoLogLevel(int level) {
        UspLog.e("RtcEngineImpl", "set Negotiation Mode= " + level);
        return MediaControl.setNegotiationMode(level);
    }

    @Override
    public final int setAudioLogLevel(int level) {
        UspLog.e("RtcEngineImpl", "set setAudioApi apiSolution= " + level);
        return MediaControl.setAudioApi(level);
    }

    @Override
    public final int getRouteMode() {
        return MediaControl.getAudioRouteMode();
    }
}
