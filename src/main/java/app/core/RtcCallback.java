/*
 * Callback contract for real-time communication events: room lifecycle, call signalling, session
 * and peer status, media state, and incoming data or invites. It also carries four nested holders
 * of plain public fields. RtcEngineImpl wraps the implementation it receives in an
 * RtcCallbackHandler and registers that handler through UspRoom.setCallback.
 */
package app.core;

public interface RtcCallback {

    void onRoomJoined();

    void onRoomLeft();

    void onRoomReconnecting();

    void onRoomDeleted();

    void onRoomError();

    void onCallRinging(String callId, String callerId, int code);

    void onCallAccepted(String callId, String callerId, int code, String message);

    void onCallRejected(String callId, String callerId, int code, String message);

    void onCallCancelled(String callId, String callerId, String reason);

    void onCallTimeout(String callId, String callerId, int code);

    void onCallBusy(String callId, String callerId, int code, String message);

    void onSessionOpened(String roomIdOrAddiInfo, String message, int code, String errorInfo);

    void onSessionError(String status, String errorInfo, int code, String cameraIndex, String message);

    void onPeerStatus(String status, String errorInfo, int code, String message);

    /**
     * Still abstract despite the deprecation, so every implementation must provide a body for it.
     */
    @Deprecated
    void onPeerMessageLegacy(String action, String roomIdOrAddiInfo, int code, String message);

    void onMediaStarted();

    void onMediaStopped();

    void onAudioVolume(int volume);

    void onVideoFrame(int streamType, int width, int height, int timestamp);

    void onNetworkQuality(int quality);

    void onMediaEvent(String mediaType, int code, int subCode);

    void onDataReceived(int streamId, int roomId, String data);

    void onInvite(String callId, String inviterId, String payload);

    /**
     * Nested classes of an interface are implicitly public and static, so this one is created
     * without any RtcCallback instance. Its fields are public, mutable and start at zero or null.
     */
    final class ChannelConfig {
        public String codecName;
        public int channelCount;
        public int sampleRate;
        public int sampleBits;
        public int width;
        public int height;
        public int frameRate;
        public int bitrate;
        public int minBitrate;
        public int maxBitrate;
        public int keyFrameInterval;
        public int profileLevel;
        public int qualityLevel;
        public int orientation;
        public int mirrorMode;
        public int rotation;
        public float scale;
    }

    /**
     * A plain mutable holder with no behaviour; loss is its only non-integer field.
     */
    final class NetworkParams {
        public int tos;
        public int ttl;
        public int mtu;
        public int priority;
        public float loss;
        public int port;
    }

    /**
     * Every field is an int and stays zero until assigned.
     */
    final class SessionStats {
        public int packetsSent;
        public int packetsReceived;
        public int bytesSent;
        public int bytesReceived;
        public int packetsLost;
        public int jitter;
        public int rtt;
        public int width;
        public int height;
        public int frameRate;
        public int audioLevel;
        public int videoLevel;
        public int durationSec;
        public int fecCount;
        public int nackCount;
    }

    /**
     * Same shape as the other holders: public mutable fields, with scale as the only float.
     */
    final class VideoParams {
        public int width;
        public int height;
        public int fps;
        public int bitrate;
        public int mode;
        public int quality;
        public int codec;
        public float scale;
    }
}
