package app.core;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One HiCall call as CallSessionManager keeps it: the targets called, the state and sub-state, the
 * role this device plays, the peer and room, the media and encryption settings, and the
 * transfer state when the call moves between devices. Fields are read and written by the call
 * managers directly.
 */
public class CallSession {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /**
     * A number unique to this session within the process.
     */
    public final int id = NEXT_ID.getAndIncrement();

    /**
     * The targets the call goes to; the list is shared with whoever created the session.
     */
    public final List<CallTarget> remoteCallInfos;

    public final List<RemoteEncryptInfo> remoteEncryptInfos = new CopyOnWriteArrayList<>();

    public final Intent intent;

    public int mediaType;

    public int inviteMediaType;

    public int callType;

    public int callMode;

    public volatile int state;

    public int subState;

    public int status;

    public CallRole callRole = CallRole.CALLER;

    public int sessionId;

    public String sessionTag;

    public byte[] sessionKey;

    public boolean sessionFlag;

    public String objId;

    public String comId;

    public String peerId;

    public String peerComId;

    public String peerCommId;

    public String peerNumber;

    public CallPeerInfo peerInfo;

    public String originId;

    public String origComId;

    public String targetId;

    public String pendingId;

    public String localDevComId;

    public String deviceComId;

    public int deviceType;

    public String myNumber;

    public String communicationId;

    public DeviceType remoteDeviceType;

    public int displayType;

    public int localDisplayType;

    public int shareVideoStatus;

    public ShareInfo shareInfo;

    public AlertingInfo.Status alertStatus = AlertingInfo.Status.FREE;

    public boolean autoConnected;

    public boolean waitingCall;

    public boolean waitingJoin;

    public String roomId;

    public String roomName;

    public String createRoomFlag;

    public boolean channelCreated;

    public boolean joinStarted;

    public boolean joinedRoom;

    public boolean reinviteSent;

    public boolean resumeFlag;

    public boolean supportTransfer = true;

    public boolean safeMode;

    public boolean encryptEnabled;

    public int localEncryptVersion;

    public String localKeyA;

    public String localKeyB;

    public int transKeyType;

    public String transKeyParam;

    public String transferId;

    public int transferState;

    public String transferFromComId;

    public String transferToComId;

    public String pendingTransferTarget;

    public String transferData;

    public int reasonCode;

    public String reasonDesc;

    public String reasonDescription;

    public int disconnectCause;

    public int disconnectReason;

    public int errorCode;

    public String errorMessage;

    public long startTime = now();

    public long endTime;

    public CallSession(int mediaType, List<CallTarget> remoteCallInfos, Intent intent) {
        this.mediaType = mediaType;
        this.remoteCallInfos = remoteCallInfos != null ? remoteCallInfos : new ArrayList<CallTarget>();
        this.intent = intent;
    }

    /**
     * The clock call times are taken from, in milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * The calls that have ended.
     */
    public static final CallSessionRegistry registry = new CallSessionRegistry();

    /**
     * The description a reason code carries when none came with it.
     */
    public static String defaultDescription() {
        return "";
    }

    /**
     * Stores the state without the side effects CallSessionManager.setCallState adds.
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "CallSession { id=" + id + ", sessionId=" + sessionId + ", state=" + state + ", subState=" + subState
            + ", callType=" + callType + ", callRole=" + callRole + ", peerComId=" + RemoteIdFormatter.maskId(peerComId)
            + ", roomId=" + RemoteIdFormatter.maskRoomId(roomId) + ", transferState=" + transferState + " }";
    }

    /**
     * The part this device plays in the call; value is the releasing party sent in a bye.
     */
    public enum CallRole {
        CALLER(0),
        CALLEE(1),
        CALLER_TRANSFER_TARGET(2),
        CALLEE_TRANSFER_TARGET(3);

        public final int value;

        CallRole(int value) {
            this.value = value;
        }
    }
}
