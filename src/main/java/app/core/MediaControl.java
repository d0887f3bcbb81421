package app.core;

/**
 * The Java side of the RTC media engine: what the room callbacks and RtcEngineImpl tell it about
 * media type, streams and local audio/video is kept here; the device work goes to the native
 * media engine.
 */
public final class MediaControl {
    /** Log levels (UspLog's error|warn|info mask) UspLogSettings copies at class load. */
    public static int consoleLogLevel = 0x07;
    public static int fileLogLevel = 0x07;

    /** Camera mode in which frames come from the caller's input data, not the camera. */
    public static final int CAMERA_WITH_INPUT_DATA = 1000;

    private static int objId = 0;
    private static int mediaType = 0;
    private static int cameraMode = 0;
    private static boolean audioEnabled = false;
    private static boolean videoEnabled = false;
    private static boolean localVideo = false;

    private MediaControl() {
    }

    /**
     * Mode 1 starts the media engine and keeps the object id it hands out; any other mode asks the
     * engine for its state.
     */
    public static synchronized int init(int mode) {
        if (mode == 1) {
            objId = initEngine();
            return objId;
        }
        return getEngineState();
    }

    public static synchronized int getObjId() {
        return objId;
    }

    public static synchronized void setMediaType(int type) {
        mediaType = type;
    }

    public static synchronized void setAudioEnabled(boolean on) {
        audioEnabled = on;
    }

    public static synchronized void setVideoEnabled(boolean on) {
        videoEnabled = on;
    }

    public static synchronized void setLocalVideo(boolean on) {
        localVideo = on;
    }

    public static synchronized int getCameraMode() {
        return cameraMode;
    }

    /** Stops a remote stream's rendering and forgets it. */
    public static synchronized void removeStream(int streamId) {
        stopStream(streamId);
    }

    /** Drops a peer's media (its stream) when the room is left or deleted. */
    public static synchronized void removeMedia(int peerId) {
        removeStream(peerId);
    }

    /** Forgets the media type and the local audio/video flags. */
    public static synchronized void reset() {
        mediaType = 0;
        audioEnabled = false;
        videoEnabled = false;
        localVideo = false;
    }

    public static synchronized int stopAll() {
        reset();
        return stopAllNative();
    }

    public static int setCameraRotate(int rotate) {
        return setCameraRotateNative(rotate);
    }

    public static int setVideoSize(int fps, int width, int height, int mode) {
        return setVideoSizeNative(fps, width, height, mode);
    }

    public static int setLocalSrtpKey(PortalSrtpKey key, SrtpParams params) {
        return setLocalSrtpKeyNative(key, params);
    }

    public static int setRemoteSrtpKey(String userId, PortalSrtpKey key, SrtpParams params) {
        return setRemoteSrtpKeyNative(userId, key, params);
    }

    public static int setNegotiationMode(int level) {
        return setNegotiationModeNative(level);
    }

    public static int setAudioApi(int level) {
        return setAudioApiNative(level);
    }

    public static native int getAudioRouteMode();

    private static native int initEngine();

    private static native int getEngineState();

    private static native void stopStream(int streamId);

    private static native int stopAllNative();

    private static native int setCameraRotateNative(int rotate);

    private static native int setVideoSizeNative(int fps, int width, int height, int mode);

    private static native int setLocalSrtpKeyNative(PortalSrtpKey key, SrtpParams params);

    private static native int setRemoteSrtpKeyNative(String userId, PortalSrtpKey key, SrtpParams params);

    private static native int setNegotiationModeNative(int level);

    private static native int setAudioApiNative(int level);
}
