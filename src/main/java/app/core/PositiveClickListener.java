/*
 * Click handler for the positive button. It forwards the click to the dialog's listener as onYes
 * and passes the dialog so the listener can dismiss it.
 */
package app.core;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    private final PermissionDialog dialog;

    @Override
    public final void onClick(View v) {
        // The listener is read when the click happens, not when this object is created.
        dialog.listener.onYes(dialog);
    }

    public PositiveClickListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }
}
