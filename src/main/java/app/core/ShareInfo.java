package app.core;

/**
 * How a call is shared: mode 0 hides the caller's number behind a third-party call index, mode 1
 * is a screen-sharing call; -1 is none. Carries the inviting and target devices and a remark.
 */
public class ShareInfo {
    public final int mode;

    public final String thirdPartyCallIndex;

    public final String inviteDevComId;

    public final String transferToComId;

    public final String callRemark;

    public ShareInfo(int mode, String thirdPartyCallIndex, String inviteDevComId, String transferToComId,
        String callRemark) {
        this.mode = mode;
        this.thirdPartyCallIndex = thirdPartyCallIndex;
        this.inviteDevComId = inviteDevComId;
        this.transferToComId = transferToComId;
        this.callRemark = callRemark;
    }
}
