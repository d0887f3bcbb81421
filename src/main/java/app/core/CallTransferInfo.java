package app.core;

/**
 * A call transfer command between a user's devices: which step it is (commandType), the target
 * and its room, the transfer payload and the media key to hand over.
 */
public class CallTransferInfo extends BaseCmd {
    public int commandType;

    public String bcId;

    public String roomId;

    public int channelType;

    public int transferMode;

    public String transferTarget;

    public String transferDevId;

    public String targetComId;

    public String peerId;

    public String payload;

    public String profileJson;

    public int deviceFlags;

    @Override
    public String toString() {
        return "CallTransferInfo { objId=" + objId + ", commandType=" + commandType + ", comId="
            + RemoteIdFormatter.format(comId) + ", targetComId=" + RemoteIdFormatter.format(targetComId)
            + ", transferMode=" + transferMode + " }";
    }

    /**
     * The steps of a transfer as numbered on the wire.
     */
    public enum TransferCommandType {
        TRANSFER_TO(0),
        TRANSFER_ACCEPT(1),
        TRANSFER_UPDATE(2),
        RESUME_REQ(3),
        RESUME_CNF(4),
        MUTE_ON_STATUS(5),
        MUTE_OFF_STATUS(6),
        MUTE_ON_CMD(7),
        MUTE_OFF_CMD(8);

        public final int value;

        TransferCommandType(int value) {
            this.value = value;
        }

        /**
         * The step with this number, or null for an unknown one.
         */
        public static TransferCommandType fromValue(int value) {
            for (TransferCommandType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
