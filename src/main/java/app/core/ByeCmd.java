/*
 * Holds a bye command: the releasing party, reason code and reason text on top of BaseCmd, printed
 * as one line.
 */
package app.core;

public final class ByeCmd extends BaseCmd {

    public int releasingParty;
    public int reasonCode;
    public String reasonDescription;

    @Override
    public final String toString() {
        // remoteComId comes from BaseCmd and goes through RemoteIdFormatter rather than being
        // printed raw; a null reasonDescription prints as null.
        StringBuilder bd = new StringBuilder();
        bd.append("ByeCmd { ")
                .append("remoteComId=")
                .append(RemoteIdFormatter.format(this.remoteComId))
                .append(", ")
                .append("releasingParty=")
                .append(this.releasingParty)
                .append(", ")
                .append("reasonCode=")
                .append(this.reasonCode)
                .append(", ")
                .append("reasonDescription=")
                .append(this.reasonDescription)
                .append(" }");
        return bd.toString();
    }
}
