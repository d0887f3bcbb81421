/*
 * Contact that carries a phone number and a load version, and breaks pinyin ties by number.
 */
package app.core;

import android.text.TextUtils;

public final class ContactEntry extends BaseContact {
    /**
     * Load pass that last saw this entry; SystemContactLoader compares it with its counter to
     * update each number once per pass.
     */
    int version;

    @Override
    public String toString() {
        return VoipCallHelper.toStringSafe(this);
    }

    public String number;

    @Override
    public int compareByPinyin(BaseContact o) {
        // A null other counts as equal.
        if (o == null) {
            return 0;
        }
        int r = super.compareByPinyin(o);
        if (!(o instanceof ContactEntry)) {
            return r;
        }
        String no = number;
        // Numbers break ties only when this entry has one; an other with a null number sorts
        // first, giving 1.
        if (r == 0 && (!TextUtils.isEmpty(no))) {
            String ono = ((ContactEntry) o).number;
            return ono == null ? 1 : no.compareTo(ono);
        }
        return r;
    }
}
