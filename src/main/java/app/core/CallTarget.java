package app.core;

/**
 * One party a call goes to: its number and communication id, what kind of target it is, its
 * device and capability profile, its media key and how far the call with it got.
 */
public class CallTarget {
    public String phoneNumber;

    public int callType;

    public String comId;

    public String deviceComId;

    public String deviceCommId;

    public String callerNumber;

    public String callId;

    public DeviceType deviceType;

    public int displayType;

    public int mode;

    public boolean isPrivate;

    public String sdkVersion;

    public String profileStr;

    public String profileJson;

    public String pubKey;

    public int pubKeyVersion;

    public byte[] decryptedKey;

    public boolean safeModeSupported;

    public boolean answered;

    public boolean joined;

    public CallTarget() {
    }

    public CallTarget(String phoneNumber, int callType, String comId) {
        this.phoneNumber = phoneNumber;
        this.callType = callType;
        this.comId = comId;
    }

    @Override
    public String toString() {
        return "CallTarget { phoneNumber=" + RemoteIdFormatter.formatRemotePhone(phoneNumber) + ", callType="
            + callType + ", comId=" + RemoteIdFormatter.maskId(comId) + ", deviceType=" + deviceType + " }";
    }

    /**
     * How the target is reached: the account's best device, a given device, or a HiCall device.
     */
    public enum CallType {
        SMART(0),
        SPECIFIED_DEVICE(1),
        HICALL_DEVICE(2),
        PSTN_DEVICE(3);

        public final int code;

        CallType(int code) {
            this.code = code;
        }

        /**
         * The type with this code, or null for an unknown one.
         */
        public static CallType fromValue(int code) {
            for (CallType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }
}
