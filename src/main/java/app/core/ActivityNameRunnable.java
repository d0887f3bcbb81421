/*
 * Wraps a ContactActivity and a name so each run passes both, unchanged, to
 * ContactActivity.refreshList.
 */
package app.core;

import com.huawei.call.contactview.ContactActivity;

public final class ActivityNameRunnable implements Runnable {
    private final ContactActivity activity;
    private final String name;

    public ActivityNameRunnable(ContactActivity a, String name) {
        activity = a;
        this.name = name;
    }

    @Override
    public void run() {
        ContactActivity.refreshList(activity, name);
    }
}
