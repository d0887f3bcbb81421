package app.core;

/**
 * The callee refuses a call: reason code and text, and who refused whom.
 */
public class RejectInfo extends BaseCmd {
    public int reasonCode;

    public String reasonDescription;

    public int rejectReason;

    public String rejectSenderId;

    public String rejectTargetId;

    public String rejectDesc;

    @Override
    public String toString() {
        return "RejectInfo { objId=" + objId + ", comId=" + RemoteIdFormatter.format(comId) + ", reasonCode="
            + reasonCode + ", rejectReason=" + rejectReason + ", rejectDesc=" + rejectDesc + " }";
    }
}
