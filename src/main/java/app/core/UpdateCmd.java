/*
 * A command holding a display type and update flags on top of BaseCmd.
 */
package app.core;

public final class UpdateCmd extends BaseCmd {
	public int displayType;

	public int updateFlags;

	@Override
	public final String toString() {
		// Only remoteComId and displayType are printed; updateFlags is left out.
		return "UpdateCmd { remoteComId=" + RemoteIdFormatter
				.format(this.remoteComId) + ", displayType=" + this.displayType + " }";
	}
}
