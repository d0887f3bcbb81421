/*
 * Runnable that calls ContactActivity.reloadContacts with the activity captured at construction,
 * each time it runs.
 */
package app.core;

import com.huawei.call.contactview.ContactActivity;

public final class ContactActivityRefresh implements Runnable {
    private final ContactActivity activity;

    public ContactActivityRefresh(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactActivity.reloadContacts(activity);
    }
}
