package app.core;

/**
 * The callee's device is ringing (or tells why it is not): alert type and mode, the callee's
 * name and number, its screen orientation and the media key for the call.
 */
public class AlertingInfo extends BaseCmd {
    public int alertType;

    public AlertMode alertMode = AlertMode.FREE;

    public String alertPhone;

    public String alertName;

    public int orientation;

    public int displayType;

    public Status status = Status.FREE;

    @Override
    public String toString() {
        return "AlertingInfo { objId=" + objId + ", comId=" + RemoteIdFormatter.format(comId) + ", alertType="
            + alertType + ", alertMode=" + alertMode + ", status=" + status + " }";
    }

    /**
     * How the callee's device rings, as sent on the wire.
     */
    public enum AlertMode {
        FREE(0),
        WAITING(1),
        DONOTDISTURB(2);

        public final int value;

        AlertMode(int value) {
            this.value = value;
        }

        /**
         * The mode with this value; an unknown value counts as FREE.
         */
        public static AlertMode fromValue(int value) {
            for (AlertMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return FREE;
        }
    }

    /**
     * The callee's state as the call keeps it.
     */
    public enum Status {
        FREE,
        WAITING,
        DONOTDISTURB
    }
}
