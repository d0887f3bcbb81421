/*
 * Click handler for the negative button. It forwards the click to the dialog's listener as onNo
 * and passes the dialog so the listener can dismiss it.
 */
package app.core;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    private final PermissionDialog dialog;

    @Override
    public final void onClick(View v) {
        // The listener is read at click time, so one set on the dialog after construction is still
        // used.
        dialog.listener.onNo(dialog);
    }

    public NegativeClickListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }
}
