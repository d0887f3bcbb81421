/*
 * Builds a bottom-aligned AlertDialog with positive and negative buttons wired to the given
 * listeners, and adds a title, custom view and message from params only when each is non-null. The
 * dialog is cancelled on an outside touch no matter what params says. If building the dialog
 * throws WindowManager.BadTokenException, the error is logged and null is returned, so callers
 * must handle a null dialog. The dialog is returned without being shown.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public final class DialogFactory {

    private static final String TAG = DialogFactory.class.getSimpleName();

    private DialogFactory() {
        // empty constructor
    }

    /**
     * Create dialog interface
     *
     * @param viewZoom dialog viewZoom
     * @param context context
     * @param onConfirmClickListener confirm listener
     * @param onCancelClickListener cancel listener
     * @param params parameters
     * @return AlertDialog
     */
    public static AlertDialog createDialog(View viewZoom, @NonNull Context context,
        @NonNull DialogInterface.OnClickListener onConfirmClickListener,
        @NonNull DialogInterface.OnClickListener onCancelClickListener,
        @NonNull AlertDialogParams params) {
        // Button labels and cancelability come from params; the cancel listener goes on the
        // negative button and the confirm listener on the positive one.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(params.isCancelable)
            .setNegativeButton(params.negative, onCancelClickListener)
            .setPositiveButton(params.positive, onConfirmClickListener);
        String title = params.title;

        if (title != null) {
            builder.setTitle(title);
        }
        if (viewZoom != null) {
            builder.setView(viewZoom);
        }
        String message = params.message;
        if (message != null) {
            builder.setMessage(message);
        }

        AlertDialog dialog = null;
        if (builder != null) {
            try {
                dialog = builder.create();
                // Set for every dialog, apart from params.isCancelable.
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                if (window != null) {
                    // Bottom gravity is applied only when the dialog has a window.
                    window.setGravity(Gravity.BOTTOM);
                }
            } catch (WindowManager.BadTokenException e) {
                AppLogger.errorLog(TAG, "createDialog error");
            }
        }
        return dialog;
    }
}
