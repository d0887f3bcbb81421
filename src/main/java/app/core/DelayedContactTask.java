/*
 * Runnable that passes its stored ContactActivity$2 to ContactActivity$2.hideProgress each time it
 * runs.
 */
package app.core;

import com.huawei.call.contactview.ContactActivity$2;

public final class DelayedContactTask implements Runnable {
    private final ContactActivity$2 task;

    public DelayedContactTask(ContactActivity$2 t) {
        task = t;
    }

    @Override
    public void run() {
        ContactActivity$2.hideProgress(task);
    }
}
