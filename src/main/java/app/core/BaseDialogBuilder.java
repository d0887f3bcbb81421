/*
 * Base for permission-style dialog builders: callers set the public text and listener fields, then
 * call buildDialog. A subclass supplies the concrete dialog through createDialog. buildDialog
 * copies the non-empty texts onto it, picks a click listener and pins the window to the bottom.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public abstract class BaseDialogBuilder {
    public String cancelText;
    public PermissionDialog.OnButtonClickListener dismissListener;
    public String message;
    private Activity activity;
    public String title;

    public BaseDialogBuilder(@NonNull Activity activity) {
        this.activity = activity;
    }

    protected final Activity getActivity() {
        return activity;
    }

    @TargetApi(21)
    public final Dialog buildDialog() {
        // Each call asks the subclass for a new dialog, so the builder can be reused to make
        // several independent dialogs.
        PermissionDialog dialog = createDialog();
        // Empty or null texts are skipped, so the dialog keeps whatever value it already holds for
        // that field.
        if (!TextUtils.isEmpty(title)) {
            dialog.title = title;
        }
        if (!TextUtils.isEmpty(message)) {
            // The message text is used as the positive button label (yesText);
            // PermissionPositiveDialog.Builder fills it with its confirm-button string.
            dialog.yesText = message;
        }
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.noText = cancelText;
        }
        // Without a caller listener, DismissListener is used, so both buttons still close the
        // dialog instead of doing nothing.
        boolean hasListener = dismissListener != null && !"".equals(dismissListener) && !"null".equals(dismissListener);
        if (hasListener) {
            dialog.listener = dismissListener;
        } else {
            dialog.listener = new DismissListener(this);
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dialog.getWindow();
        if (window != null && !"".equals(window) && !"null".equals(window)) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.getDecorView().setPadding(4, 0, 4, 4);
            // Android constants: width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, and
            // gravity 80 is Gravity.BOTTOM, giving a full-width sheet at the bottom of the screen.
            lp.width = -1;
            lp.height = -2;
            lp.gravity = 80;
            window.setAttributes(lp);
        }
        // create() builds the dialog before it is returned, so callers only need to call show().
        dialog.create();
        return dialog;
    }

    protected abstract PermissionDialog createDialog();
}
