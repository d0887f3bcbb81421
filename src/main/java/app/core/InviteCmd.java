/*
 * Mutable command object, extending BaseCmd, that carries the parameters of a call invitation:
 * identifiers, phone numbers, media settings and trace data. Its nested enums pair named constants
 * with the int codes stored in fields such as switchType. Only CallType can map an int back to its
 * constant. toString builds a log line that masks identifiers and phone numbers with
 * RemoteIdFormatter.mask, and it also prints remoteDevComId and supportCallService, which come
 * from BaseCmd.
 */
package app.core;

public final class InviteCmd extends BaseCmd {
    public String bcId;
    public String calleeDevComId;
    public String calleePhoneNumber;
    public String callerName;
    public String callerPhoneNumber;
    public String callId;
    public String callRemark;
    public int channelType;
    public int deviceType;
    public String localDevComId;
    public int mediaType;
    public String origComId;
    public int remoteProfile;
    public String sessionId;
    public int switchType;
    public String transferFromComId;
    /**
     * Printed in hexadecimal by toString, so 255 appears as ff.
     */
    public long traceId;
    public String transferToComId;
    /**
     * Explicitly 0; unset int fields also default to 0 and unset strings to null.
     */
    public int hidePhoneNumberFlag = 0;
    public int bandwidth;
    public int displayType;
    public int frameRate;
    public String inviteDevComId;
    public int localProfile;
    public int pathSet;
    public String replaceOrigComId;
    public int resolX;
    public int resolY;
    public String thirdPartyCallIndex;

    /**
     * Call kinds with fixed wire codes from 0 to 5.
     */
    public enum CallType {
        BASIC_CALL(0),
        CALL_TRANSFER_REQ(1),
        AUTO_CONNECTED(2),
        CALL_TRANSFER_EXC(3),
        CALL_TRANSFER_CREATE_TUNNEL(4),
        SCREEN_SHARING_CALL(5);
        
        public final int value;

        private CallType(int type) {
            this.value = type;
        }

        /**
         * Linear search by code: fromValue(5) returns SCREEN_SHARING_CALL, while an unknown code
         * such as 9 returns null, so callers must handle null.
         */
        public static CallType fromValue(int value) {
            for (CallType entry : values()) {
                if (entry.value == value) {
                    return entry;
                }
            }
            return null;
        }
    }

    /**
     * Connection path combinations with codes 0 to 6 in declaration order; no reverse lookup is
     * defined.
     */
    public enum ConnectMode {
        P2P_AND_RTN(0),
        P2P_AND_RELAY(1),
        P2P_AND_RELAY_AND_RTN(2),
        RELAY_AND_RTN(3),
        P2P_ONLY(4),
        RTN_ONLY(5),
        RELAY_ONLY(6);
        
        public final int value;

        private ConnectMode(int code) {
            this.value = code;
        }
    }

    public enum DeviceRole {
        MASTER_DEVICE(0),
        SLAVE_DEVICE(1);
        
        public final int value;

        private DeviceRole(int type) {
            this.value = type;
        }
    }

    public enum PathType {
        RTN(0),
        FAR_RELAY(1),
        FAR_P2P(2),
        NEAR_P2P(3);
        
        public final int value;

        private PathType(int type) {
            this.value = type;
        }
    }

    public enum SwitchState {
        SWITCH(0),
        NO_SWITCH(1);
        
        public final int value;

        private SwitchState(int state) {
            this.value = state;
        }
    }

    @Override
    public final String toString() {
        // Callee number, identifiers and bcId-style ids are masked, numbers and
        // thirdPartyCallIndex print as-is, and callerName, callerPhoneNumber, callId, sessionId,
        // callRemark and mediaType are left out entirely.
        return "InviteCmd { localDevComId=" + RemoteIdFormatter.mask(this.localDevComId) + ", remoteDevComId=" + RemoteIdFormatter.mask(this.remoteDevComId) + ",calleePhoneNumber=" + RemoteIdFormatter.mask(this.calleePhoneNumber) + ", channelType=" + this.channelType + ", localProfile=" + this.localProfile + ", remoteProfile=" + this.remoteProfile + ", deviceType=" + this.deviceType + ", resolX=" + this.resolX + ", resolY=" + this.resolY + ", frameRate=" + this.frameRate + ", pathSet=" + this.pathSet + ", switchType=" + this.switchType + ", traceId=" + Long.toHexString(this.traceId) + ", bcId=" + RemoteIdFormatter.mask(this.bcId) + ", origComId=" + RemoteIdFormatter.mask(this.origComId) + ", transferFromComId=" + RemoteIdFormatter.mask(this.transferFromComId) + ", replaceOrigComId=" + RemoteIdFormatter.mask(this.replaceOrigComId) + ", displayType=" + this.displayType + ", supportCallService=" + this.supportCallService + ", hidePhoneNumberFlag=" + this.hidePhoneNumberFlag + ", thirdPartyCallIndex=" + this.thirdPartyCallIndex + " }";
    }
}
