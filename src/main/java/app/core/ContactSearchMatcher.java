/*
 * Scores a contact for a search: 2 when the configured filter accepts it, 1 when its number
 * contains the search text, otherwise 0.
 */
package app.core;

import android.text.TextUtils;

public final class ContactSearchMatcher extends ContactList.SearchMatcher {
    final ContactList.ContactFilter filter;
    final int filterType;
    final SystemContactLoader loader;

    public ContactSearchMatcher(SystemContactLoader c, ContactList.ContactFilter f, int t) {
        loader = c;
        filter = f;
        filterType = t;
    }

    @Override
    public int matchScore(BaseContact contact, String searchString) {
        // Only ContactEntry carries a number, so every other contact scores 0.
        if (!(contact instanceof ContactEntry)) {
            return 0;
        }
        ContactEntry entry = (ContactEntry) contact;

        // 指定的filter优先生效
        if (filter != null) {
            if (filter.accept(contact, filterType)) {
                return 2;
            }
        }
        if (entry.number == null) {
            return 0;
        }
        // A hit stores the search text in matchedLetters; for example number 12345 with search 234
        // scores 1 and sets matchedLetters to 234.
        if (!TextUtils.isEmpty(searchString)) {
            if (entry.number.contains(searchString)) {
                entry.matchedLetters = searchString;
                return 1;
            }
        }
        return 0;
    }
}
