/*
 * Fallback button listener that BaseDialogBuilder installs when no dismissListener is set. Both
 * the yes and no buttons simply dismiss the dialog.
 */
package app.core;

import android.content.DialogInterface;

final class DismissListener implements PermissionDialog.OnButtonClickListener {
    final BaseDialogBuilder builder;

    DismissListener(BaseDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onYes(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onNo(DialogInterface dialog) {
        dialog.dismiss();
    }
}
