package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.huawei.hilink.networkconfig.R;

/**
 * The add-speaker screens' two-button dialogs, built from a RadioItemState (title, message, button
 * texts, cancelable).
 */
public final class NetworkConfigDialogFactory {
    private static final String TAG = NetworkConfigDialogFactory.class.getSimpleName();

    /**
     * The result a createDialog listener gets for the positive button; the negative one gives 0.
     */
    public static final int RESULT_POSITIVE = 1;

    private static final int RESULT_NEGATIVE = 0;

    private NetworkConfigDialogFactory() {
    }

    /**
     * Buttons of a dialog. The positive button calls onPositive and the negative one onNegative;
     * these fall back to onConfirm and onCancel, so a listener implements either pair.
     */
    public interface DialogCallback {
        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void onPositive() {
            onConfirm();
        }

        default void onNegative() {
            onCancel();
        }
    }

    /**
     * A confirm/cancel choice.
     */
    public interface ActionListener {
        void onConfirm();

        default void onCancel() {
        }
    }

    /**
     * Builds (does not show) a dialog; the listener gets RESULT_POSITIVE or 0 for the button pressed.
     *
     * @param activity the activity
     * @param state title, message, button texts and cancelable
     * @param listener the button listener
     * @return the dialog, null when the activity is going away
     */
    public static AlertDialog createDialog(Activity activity, RadioItemState state,
        DialogInterface.OnClickListener listener) {
        if (activity == null || state == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(state.cancelable);
        if (!TextUtils.isEmpty(state.title)) {
            builder.setTitle(state.title);
        }
        if (!TextUtils.isEmpty(state.message)) {
            builder.setMessage(state.message);
        }
        if (state.positiveText != null) {
            builder.setPositiveButton(state.positiveText, (dialog, which) -> {
                if (listener != null) {
                    listener.onClick(dialog, RESULT_POSITIVE);
                }
            });
        }
        if (state.negativeText != null) {
            builder.setNegativeButton(state.negativeText, (dialog, which) -> {
                if (listener != null) {
                    listener.onClick(dialog, RESULT_NEGATIVE);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(state.cancelable);
        return dialog;
    }

    /**
     * Shows a dialog with a tip line (as title), the message when showMessage is set and the buttons
     * when showButtons is set.
     *
     * @param activity the activity
     * @param state the dialog's texts
     * @param callback the buttons
     */
    public static void showAlertDialog(Activity activity, RadioItemState state, DialogCallback callback) {
        if (activity == null || state == null || activity.isFinishing()) {
            AppLogger.warnLog(TAG, "showAlertDialog: activity is gone");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(state.cancelable);
        if (!TextUtils.isEmpty(state.tipText)) {
            builder.setTitle(state.tipText);
        } else if (!TextUtils.isEmpty(state.title)) {
            builder.setTitle(state.title);
        }
        if (state.showMessage && !TextUtils.isEmpty(state.message)) {
            builder.setMessage(state.message);
        }
        if (state.showButtons) {
            builder.setPositiveButton(state.positiveText, (dialog, which) -> {
                dialog.dismiss();
                if (callback != null) {
                    callback.onPositive();
                }
            });
            builder.setNegativeButton(state.negativeText, (dialog, which) -> {
                dialog.dismiss();
                if (callback != null) {
                    callback.onNegative();
                }
            });
        }
        builder.create().show();
    }

    /**
     * Offers to open the Wi-Fi settings.
     *
     * @param activity the activity
     * @param callback confirm opens the settings (the caller's part), cancel closes
     */
    public static void showWifiSettingDialog(Activity activity, DialogCallback callback) {
        if (activity == null) {
            return;
        }
        RadioItemState state = new RadioItemState();
        state.cancelable = false;
        state.showMessage = true;
        state.showButtons = true;
        state.message = activity.getString(R.string.IDS_network_config_open_wifi_hint);
        state.positiveText = activity.getString(R.string.IDS_network_config_go_setting);
        state.negativeText = activity.getString(R.string.IDS_network_config_cancel);
        showAlertDialog(activity, state, callback);
    }
}
