package app.core;

/**
 * A call leg is cancelled: by the caller, because another callee answered or rejected, or because
 * a transfer was dropped.
 */
public class CancelInfo extends BaseCmd {
    public int cancelReason;

    public int noticeType;

    @Override
    public String toString() {
        return "CancelInfo { objId=" + objId + ", comId=" + RemoteIdFormatter.format(comId) + ", cancelReason="
            + cancelReason + ", noticeType=" + noticeType + " }";
    }

    /**
     * Why the other legs are told to stop ringing.
     */
    public enum NoticeType {
        CALLER_CANCEL(0),
        CALLEE_ANSWERED(1),
        CALLEE_REJECT(2),
        TRANSFER_CANCEL(3);

        public final int value;

        NoticeType(int value) {
            this.value = value;
        }
    }
}
