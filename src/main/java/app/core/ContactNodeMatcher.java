/*
 * Scores contact nodes against a search query for ContactList searching. The filter is checked
 * first, so an excluded node scores 2 even when its key matches.
 */
package app.core;

import android.text.TextUtils;

public final class ContactNodeMatcher extends ContactList.SearchMatcher {
	final FamilyContactManager manager;
	final ContactList.ContactFilter filter;
	final int mode;

	public ContactNodeMatcher(FamilyContactManager manager, ContactList.ContactFilter filter, int mode) {
		this.manager = manager;
		this.filter = filter;
		this.mode = mode;
	}

	// 2: excluded by the filter, 1: contact key contains the query, 0: no match
	@Override
	public final int matchScore(BaseContact contact, String query) {
		// Non-node contacts always score 0.
		if (contact instanceof FamilyContactManager.ContactNode) {
			FamilyContactManager.ContactNode node = (FamilyContactManager.ContactNode) contact;
			if ((this.filter != null) && this.filter.accept(contact, this.mode)) {
				return 2;
			}
			// An empty query never matches; on a hit the query is also stored on the node as
			// matchedLetters, so scoring changes the node it reads.
			if (!TextUtils.isEmpty(query) && node.contactKey.contains(query)) {
				node.matchedLetters = query;
				return 1;
			}
		}
		return 0;
	}
}
