/*
 * Converts each contact node met while walking a ContactList into a detail object via the
 * manager's toDetail and appends it to the caller's list.
 */
package app.core;

import java.util.List;

public final class ContactLoadCallback extends ContactList.ContactVisitor {
	final FamilyContactManager manager;
	final List results;

	public ContactLoadCallback(FamilyContactManager manager, List results) {
		this.manager = manager;
		this.results = results;
	}

	/**
	 * Always returns 0; contacts that are not ContactNode instances, and nodes whose detail is
	 * null, add nothing.
	 */
	@Override
	public final int visit(BaseContact contact) {
		if (!(contact instanceof FamilyContactManager.ContactNode)) {
			return 0;
		}
		Contact detail = this.manager.toDetail((FamilyContactManager.ContactNode) contact);
		if (detail != null) {
			this.results.add(detail);
		}
		return 0;
	}
}
