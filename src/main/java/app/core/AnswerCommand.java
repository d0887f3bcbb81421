/*
 * Adds the fields of an answer command to those of BaseCmd and renders them as a string for
 * logging.
 */
package app.core;

public final class AnswerCommand extends BaseCmd {
    public String bcId;
    public int displayType;
    public int localCapaProfile;
    public int mode;
    public String targetDeviceComId;
    public String transparentParam;

    @Override
    public final String toString() {
        // The remote, bc and target device ids pass through RemoteIdFormatter; the other fields
        // print raw, and mode is left out.
        return "AnswerCmd { remoteComId=" + RemoteIdFormatter.format(this.remoteComId) + ", localCapaProfile=" + this.localCapaProfile + ", bcId=" + RemoteIdFormatter.format(this.bcId) + ", targetDeviceComId=" + RemoteIdFormatter.format(this.targetDeviceComId) + ", transparentParam=" + this.transparentParam + ", displayType=" + this.displayType + ", supportCallService=" + this.supportCallService + " }";
    }
}
