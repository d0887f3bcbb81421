package app.core;

/**
 * What every HiCall signalling command carries: the session it belongs to (the engine's session
 * number), the SDK object id of the call leg, the communication ids of the parties, the
 * encryption of the media key and the spare values the protocol reserves. The commands extend it
 * with their own fields.
 */
public class BaseCmd {
    public int sessionId;

    public String objId;

    public String comId;

    public String remoteComId;

    public String remoteDevComId;

    public String callerComId;

    public String calleeComId;

    public String deviceId;

    public String targetDeviceId;

    public String transferTargetComId;

    public String sessionTag;

    public int callType;

    public int deviceRole;

    public int pathType;

    public int p2pMode;

    public String capaFlag;

    public long flags;

    public int supportCallService;

    public int encryptType;

    public int keyType;

    public String pubKey;

    public int pubKeyVersion;

    public String encryptedKey;

    public int extraUint1;

    public int extraUint2;

    public String extraStr1;

    public String extraStr2;

    public long ullongId;

    @Override
    public String toString() {
        return "BaseCmd { sessionId=" + sessionId + ", objId=" + objId + ", remoteComId="
            + RemoteIdFormatter.format(remoteComId) + " }";
    }

    /**
     * Media of a call: audio only or audio with video.
     */
    public enum MediaType {
        AUDIO(0),
        VIDEO(1);

        public final int value;

        MediaType(int value) {
            this.value = value;
        }
    }

    /**
     * Media capability profile a party announces; AUDIO is the default when none is given.
     */
    public enum MediaProfile {
        AUDIO(1),
        VIDEO(2);

        public final int value;

        MediaProfile(int value) {
            this.value = value;
        }
    }
}
