/*
 * Supplies getContact for list entries that are ContactEntry objects, so the shared adapter can
 * bind and add them.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.call.contactview.ContactActivity;

public class LocalContactAdapter extends ContactListAdapter {
    private static final String className = LocalContactAdapter.class.getSimpleName();

    public LocalContactAdapter(@NonNull ContactActivity activity) {
        super(activity);
    }

    /**
     * Other entry types return null, and onBindViewHolder then skips the row. The account id comes
     * from the manager's cached value, or from readHwAccountId when that value is empty.
     */
    @Override
    public final Contact getContact(@NonNull BaseContact baseContact) {
        if (!(baseContact instanceof ContactEntry)) {
            return null;
        }
        FamilyCallManager callManager = FamilyCallManager.getInstance(activity.getApplicationContext());
        ContactEntry contactEntry = (ContactEntry) baseContact;
        Contact contact = new Contact();
        contact.accountId = !TextUtils.isEmpty(callManager.accountId) ? callManager.accountId
                : callManager.readHwAccountId();
        contact.phoneNumber = contactEntry.number;
        contact.familyRole = contactEntry.familyRole;
        contact.setNickName(contactEntry.nickName);
        contact.contactType = 1;
        return contact;
    }
}
