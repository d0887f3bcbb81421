/*
 * Click handler that passes its stored activity and dialog to ContactActivity.cancelAddDialog on
 * every click.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

import com.huawei.call.contactview.ContactActivity;

final class CancelAddDialogListener implements View.OnClickListener {
    private final Dialog dialog;
    private final ContactActivity activity;

    public CancelAddDialogListener(ContactActivity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, so any view can share this listener.
        ContactActivity.cancelAddDialog(activity, dialog);
    }
}
