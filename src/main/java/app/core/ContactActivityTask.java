/*
 * Runnable that calls ContactActivity.onAddFinished with the activity captured at construction,
 * once per run.
 */
package app.core;

import com.huawei.call.contactview.ContactActivity;

public final class ContactActivityTask implements Runnable {
    private final ContactActivity activity;

    public ContactActivityTask(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactActivity.onAddFinished(activity);
    }
}
