package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Java face of the native RTC room engine: parameters and network state go down to it; the
 * room state and which member's stream is bound are kept here, as the room callbacks report them.
 */
public final class RtcNativeBridge {
    /** Room states: 0 idle, 1 creating or joining, 2 created (or left), 3 in the call. */
    private static int roomState = 0;
    private static int screenShareState = 0;
    private static final Map<String, Integer> STREAMS = new HashMap<String, Integer>();

    private RtcNativeBridge() {
    }

    public static native int setParameter(int key, String value);

    /**
     * Reports a network change: state and sub-state, network type and operator name.
     */
    public static native int reportState(int state, int subState, String networkType, String operatorName);

    public static synchronized int getRoomState() {
        return roomState;
    }

    /** Set by the room callbacks: 2 once the peer has answered the invitation, 3 once it accepted. */
    public static synchronized void setCallState(int state) {
        roomState = state;
    }

    public static synchronized void resetRoom() {
        roomState = 0;
    }

    public static synchronized void setScreenShareState(int state) {
        screenShareState = state;
    }

    /** Media is ready once the room is in the call. */
    public static synchronized boolean isMediaReady() {
        return roomState == 3;
    }

    public static synchronized void bindStream(String memberId, int streamId) {
        STREAMS.put(memberId, streamId);
    }

    public static synchronized Number getStreamId(String memberId) {
        return STREAMS.get(memberId);
    }

    public static synchronized void unbindStream(String memberId) {
        STREAMS.remove(memberId);
    }

    /** A copy, so the caller may clear the streams while walking it. */
    public static synchronized List<Integer> getStreamIds() {
        return new ArrayList<Integer>(STREAMS.values());
    }

    public static synchronized void clearStreams() {
        STREAMS.clear();
    }

    public static int createRoom(LogEntry user, String roomInfo, int mediaType) {
        setCallState(1);
        return createRoomNative(user, roomInfo, mediaType);
    }

    public static int joinRoomNative(LogEntry user, String roomId, int mediaType) {
        setCallState(1);
        return joinRoom(user, roomId, mediaType);
    }

    public static int leaveRoomNative() {
        setCallState(2);
        return leaveRoom();
    }

    public static int deleteRoomNative() {
        resetRoom();
        return deleteRoom();
    }

    /** Stops the room's media once the call is over or failed. */
    public static native void stopMedia();

    private static native int createRoomNative(LogEntry user, String roomInfo, int mediaType);

    private static native int joinRoom(LogEntry user, String roomId, int mediaType);

    private static native int leaveRoom();

    private static native int deleteRoom();

    public static native int muteLocalAudio(boolean mute);

    public static native int enableLocalVideo(boolean on);

    public static native int setVideoEncoderNative(int width, int height, int frameRate, int bitrate, int encoderType);

    public static native int setDefaultAudio(boolean on);

    public static native int setDefaultVideo(boolean on);
}
