/*
 * Walks a ContactList and gathers the ContactNode entries into the caller's list. A node is left
 * out when the filter is set and its accept returns true for the stored mode, so accept here means
 * exclude.
 */
package app.core;

import java.util.List;

public final class ContactNodeCollector extends ContactList.ContactVisitor {
	final FamilyContactManager manager;
	final ContactList.ContactFilter filter;
	final int mode;
	final List results;

	public ContactNodeCollector(FamilyContactManager manager, ContactList.ContactFilter filter, int mode, List results) {
		this.manager = manager;
		this.filter = filter;
		this.mode = mode;
		this.results = results;
	}

	/**
	 * Always returns 0, whether the contact is added or skipped.
	 */
	@Override
	public final int visit(BaseContact contact) {
		if (!(contact instanceof FamilyContactManager.ContactNode)) {
			return 0;
		}
		FamilyContactManager.ContactNode node = (FamilyContactManager.ContactNode) contact;
		if ((this.filter != null) && this.filter.accept(contact, this.mode)) {
			return 0;
		}
		this.results.add(node);
		return 0;
	}
}
