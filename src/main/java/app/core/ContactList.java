/*
 * Keeps contacts in a LinkedList ordered by BaseContact.compareByPinyin and searches it either by
 * digits or by name and pinyin. addSorted keeps that order on insertion. removeContact, search and
 * forEachContact guard the list with a static lock, so every ContactList instance shares it. Each
 * search lets an optional SearchMatcher veto or force each hit, and writes the matched text into
 * the stored contact's matchedLetters field.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.NoSuchElementException;

public class ContactList {

    private static final String TAG = ContactList.class.getSimpleName();

    /**
     * Because the lock is static, operations on different ContactList instances also wait for one
     * another.
     */
    static final Object lock = new Object();

    LinkedList<BaseContact> contacts = null;

    public ContactList() {
        contacts = new LinkedList<>();
    }

    /**
     * An equal contact is inserted before the existing ones it ties with. Example: with [a, c], b
     * does not sort after c, so the scan stops at c, steps back and inserts, giving [a, b, c].
     */
    final void addSorted(BaseContact contact) {
        if (contacts.isEmpty()) {
            contacts.add(contact);
            return;
        }
        BaseContact last = null;
        try {
            last = contacts.getLast();
        } catch (NoSuchElementException e) {
            AppLogger.errorLog(TAG, "Error get Last");
        }
        if (last != null && contact.compareByPinyin(last) > 0) {
            contacts.addLast(contact);
            return;
        }
        ListIterator<BaseContact> it = contacts.listIterator();
        while (it.hasNext()) {
            BaseContact c = null;
            try {
                c = it.next();
            } catch (NoSuchElementException e) {
                AppLogger.errorLog(TAG, "addNameInfo Error");
            }
            if (c == null) continue;
            // When the last element is non-null, this test holds on that element at the latest, so
            // the contact is inserted. previous() moves the cursor back before c, so add places
            // the new contact ahead of it.
            if (contact.compareByPinyin(c) <= 0) {
                it.previous();
                it.add(contact);
                break;
            }
        }
    }

    public final void removeContact(BaseContact contact) {
        if (contact == null || contacts == null || contacts.isEmpty()) return;
        synchronized (lock) {
            // Removal uses equals. BaseContact and Contact do not override it, so for them the
            // first element with the same reference is removed.
            if (!contacts.remove(contact)) {
                AppLogger.warnLog(TAG, "removeNameInfo fail");
            }
        }
    }

    public final List<BaseContact> search(String query, SearchMatcher matcher) {
        if (TextUtils.isEmpty(query)) {
            return Collections.emptyList();
        }
        List<BaseContact> results;
        synchronized (lock) {
            // A query made only of digits, '/' and '+' (such as "+123") goes to number search;
            // anything else, such as "12a", goes to name search.
            results = query.matches("^([0-9]|[/+])*$")
                ? searchByNumber(query, matcher)
                : searchByName(query, matcher);
        }
        return results;
    }

    private List<BaseContact> searchByNumber(String query, SearchMatcher matcher) {
        List<BaseContact> result = new ArrayList<>(128);
        ListIterator<BaseContact> it = contacts.listIterator();
        while (it.hasNext()) {
            BaseContact c = null;
            try {
                c = it.next();
            } catch (NoSuchElementException e) {
                AppLogger.errorLog(TAG, "searchByNumber error");
            }
            if (c != null && !TextUtils.isEmpty(c.nickName)) {
                // A score of 2 drops the contact outright, and 1 adds it even without a text
                // match. Any other score, including the 0 used when there is no matcher, leaves
                // the decision to the nickname test.
                int s = (matcher != null) ? matcher.matchScore(c, query) : 0;
                if (s == 2) continue;
                // The digits are matched as a substring of the nickname; contacts with an empty
                // nickname were skipped above.
                if (c.nickName.contains(query)) {
                    c.matchedLetters = query;
                    result.add(c);
                } else if (s == 1) {
                    c.matchedLetters = query;
                    result.add(c);
                }
            }
        }
        return result;
    }

    private List<BaseContact> searchByName(String query, SearchMatcher matcher) {
        List<BaseContact> result = new ArrayList<>(128);
        ListIterator<BaseContact> it = contacts.listIterator();
        // Only the text test uses the lower-cased query; the matcher receives the query as typed.
        String lower = query.toLowerCase(Locale.ENGLISH);
        while (it.hasNext()) {
            BaseContact c = null;
            try {
                c = it.next();
            } catch (NoSuchElementException e) {
                AppLogger.errorLog(TAG, "Error get next");
            }
            if (c == null) continue;
            int s = (matcher != null) ? matcher.matchScore(c, query) : 0;
            if (s == 2) continue;
            if (matchesName(c, lower)) {
                result.add(c);
            } else if (s == 1) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * Matches the query against the nickname, then against consecutive pinyin
     * syllables of the nickname starting at each syllable in turn.
     */
    private static boolean matchesName(BaseContact c, String query) {
        if (TextUtils.isEmpty(c.nickName)) return false;
        if (c.nickName.toLowerCase(Locale.ENGLISH).contains(query)) {
            c.matchedLetters = query;
            return true;
        }
        // Holds one array of alternative readings per character. The indices are also used as
        // character positions when matchedLetters is cut from the nickname below.
        List<String[]> raw = PinyinUtil.toPinyinWithoutTone(c.nickName);
        int size = raw.size();
        for (int start = 0; start < size; start++) {
            boolean ok = true;
            String remaining = query;
            int end = start;
            for (int pinyinIdx = start; pinyinIdx < raw.size(); pinyinIdx++) {
                String[] opts = raw.get(pinyinIdx);
                int used = 0;
                for (String opt : opts) {
                    String o = opt.toLowerCase(Locale.ENGLISH);
                    // A reading matches when the remaining query starts with it (the whole reading
                    // is consumed) or when it starts with the remaining query (the rest of the
                    // query is consumed). Example: with readings zhang and san, the query "zhangs"
                    // consumes five letters at zhang, then the final s at san.
                    if (remaining.indexOf(o) == 0 || o.indexOf(remaining) == 0) {
                        used = o.length() > remaining.length() ? remaining.length() : o.length();
                        break;
                    }
                    // Otherwise a shared first letter consumes one character, so initials match:
                    // "zs" takes z from zhang and s from san. The first reading that fits is used,
                    // with no backtracking.
                    if (o.charAt(0) == remaining.charAt(0)) {
                        used = 1;
                        break;
                    }
                }
                if (used > 0) {
                    remaining = remaining.substring(used);
                    if (remaining.isEmpty()) {
                        end = pinyinIdx;
                        break;
                    }
                    // Query text left over after the last syllable fails this start position.
                    if (pinyinIdx + 1 == raw.size()) { ok = false; break; }
                } else { ok = false; break; }
            }
            if (!ok || !remaining.isEmpty()) continue;
            String nick = c.nickName;
            // If the syllable count exceeds the name length, matchedLetters keeps its old value,
            // but the contact still matches.
            if (end + 1 <= nick.length()) {
                c.matchedLetters = nick.substring(start, end + 1);
            }
            return true;
        }
        return false;
    }

    public final void forEachContact(ContactVisitor visitor) {
        if (contacts == null || contacts.isEmpty()) return;
        synchronized (lock) {
            ListIterator<BaseContact> it = contacts.listIterator();
            while (it.hasNext()) {
                BaseContact c = null;
                try {
                    c = it.next();
                } catch (NoSuchElementException e) {
                    AppLogger.errorLog(TAG, "Error get next");
                }
                // The visitor runs while the lock is held, and its return value is ignored.
                if (c != null) visitor.visit(c);
            }
        }
    }

    public abstract static class ContactFilter {
        public abstract boolean accept(BaseContact contact, int flag);
    }

    public abstract static class ContactVisitor {
        public abstract int visit(BaseContact contact);
    }

    /**
     * The constructor is package-private, so subclasses must be declared in this package.
     */
    public abstract static class SearchMatcher {
        SearchMatcher() {}
        public abstract int matchScore(BaseContact contact, String query);
    }
}
