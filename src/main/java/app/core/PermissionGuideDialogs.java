package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.huawei.hilink.common.R;

import java.util.List;

/**
 * Dialogs for permission prompts
 *
 */
public class PermissionGuideDialogs {

    private static final String TAG = PermissionGuideDialogs.class.getSimpleName();

    /**
     * Shared by every dialog in this class, so at most one is on screen at a time. It is set
     * before showing and cleared by a button or by a failed show.
     */
    static boolean showing;

    private PermissionGuideDialogs() {
    }

    /**
     * Lets listeners outside this class clear the shared flag after they dismiss their dialog.
     */
    public static void resetShowing() {
        if (showing) {
            showing = false;
        }
    }

    /**
     * Description Prompt the user to display permission information
     *
     * @param activity    current activity
     * @param title       title
     * @param description describe
     * @param callback    feedback
     */
    public static void explainPermission(@NonNull final Activity activity, String title, String description, final Lifecycle callback) {
        if ("".equals(callback) || "null".equals(callback)) {
            return;
        }
        // Check whether the parameter is empty or not
        boolean isEmpty = TextUtils.isEmpty(title) || TextUtils.isEmpty(description);
        // An empty title or description returns without calling the callback, so the caller gets
        // no answer.
        if (isEmpty) {
            return;
        }
        // Is it showing
        if (showing) {
            // A second request while a dialog is up is dropped, not queued, and its callback never
            // fires.
            return;
        }
        // Every path after this point must clear the flag, or all later dialogs in the process
        // stay blocked.
        showing = true;

        PermissionPositiveDialog.Builder builder = new PermissionPositiveDialog.Builder(activity);
        builder.hasExplain = true; // Open Explain title
        builder.title = title; // Title
        builder.explain = description; // Client descriptions
        builder.message = activity.getString(R.string.default_permission_explain_positive_btn_title);
        // The no button reports onStart and the yes button reports onStop, so the mapping does not
        // follow the method names.
        builder.dismissListener = new PermissionDialog.OnButtonClickListener() {
                    @Override
                    public void onNo(DialogInterface dialog) {
                        dialog.dismiss();
                        // The flag is cleared before the callback runs, so the callback can open
                        // the next dialog.
                        showing = false;
                        callback.onStart();
                    }

                    @Override
                    public void onYes(DialogInterface dialog) {
                        dialog.dismiss();
                        showing = false;
                        callback.onStop();
                    }
                };
        try {
            builder.buildDialog().show();
        } catch (WindowManager.BadTokenException exception) {
            // Thrown when the activity's window token is no longer valid. The flag is reset, but
            // the callback is not called.
            AppLogger.errorLog(TAG, "show explainPermission fail");
            showing = false;
        }
    }

    /**
     * Description Prompt the user to display permission information
     *
     * @param activity    current activity
     * @param title       title
     * @param description click the information button to describe
     * @param callback    feedback
     */
    public static void explainPermissionWithTitle(@NonNull final Activity activity, String title, String description, String notAllow, final Lifecycle callback) {
        // Check whether the parameter is empty or not
        boolean isEmpty = TextUtils.isEmpty(title) || callback == null || "".equals(callback) || "null".equals(callback)
                || TextUtils.isEmpty(description) || TextUtils.isEmpty(notAllow);
        // This variant also rejects a null callback and an empty notAllow text.
        if (isEmpty) {
            return;
        }
        // Is it showing
        if (showing) {
            return;
        }
        showing = true;

        PermissionPositiveDialog.Builder builder = new PermissionPositiveDialog.Builder(activity);
        builder.hideExplain = true; // hide portal
        builder.title = title; // Title
        // Here the description goes into cancelText and notAllow into message, not into
        // explain.
        builder.cancelText = description;
        builder.message = notAllow;
        builder.dismissListener = new PermissionDialog.OnButtonClickListener() {
                    @Override
                    public void onNo(DialogInterface dialog) {
                        dialog.dismiss();
                        showing = false;
                        callback.onStart();
                    }

                    @Override
                    public void onYes(DialogInterface dialog) {
                        dialog.dismiss();
                        showing = false;
                        callback.onStop();
                    }
                };
        try {
            builder.buildDialog().show();
        } catch (WindowManager.BadTokenException exception) {
            AppLogger.errorLog(TAG, "show explainPermission fail");
            showing = false;
        }
    }

    /**
     * Description This method is used to popup the set application permissions interface according to the requirements;
     *
     * @param activity    current activity
     * @param title       title
     * @param description prompt message
     * @param requestCode request code for the settings page, negative to start it without a result
     */
    public static void settingGuideForResult(@NonNull final Activity activity, String title, String description
        , final int requestCode) {
        // Check whether the parameter is empty or not
        boolean hasParamEmpty = TextUtils.isEmpty(title) || TextUtils.isEmpty(description);
        if (hasParamEmpty) {
            return;
        }
        // Is it showing
        if (showing) {
            return;
        }
        showing = true;

        PermissionPositiveDialog.Builder builder = new PermissionPositiveDialog.Builder(activity);
        builder.title = title; // Title
        builder.explain = description; // Client descriptions
        // This dialog has no callback. Only the no button does more than close, and it opens the
        // app settings.
        builder.dismissListener = new PermissionDialog.OnButtonClickListener() {
                    @Override
                    public void onNo(DialogInterface dialog) {
                        dialog.dismiss();
                        // A negative requestCode starts settings without a result. Otherwise
                        // onActivityResult receives this code.
                        openAppSettings(activity, requestCode);
                        showing = false;
                    }

                    @Override
                    public void onYes(DialogInterface dialog) {
                        dialog.dismiss();
                        showing = false;
                    }
            };
        try {
            builder.buildDialog().show();
        } catch (WindowManager.BadTokenException exception) {
            AppLogger.errorLog(TAG, "show settingGuideForResult fail");
            showing = false;
        }
    }

    /**
     * Description This method is used to popup the set application permission interface according to the requirements；
     *
     * @param activity current activity
     * @param title    title
     * @param message  prompt message
     * @param callback feedback
     */
    public static void settingGuideWithCallback(@NonNull final Activity activity, String title, String message, final Lifecycle callback) {
        // Check whether the parameter is empty or not
        boolean hasParamEmpty = ((activity == null || "".equals(activity) || "null".equals(activity)) || TextUtils.isEmpty(title) || TextUtils.isEmpty(message));
        // Check if callback is empty
        boolean isEmpty = ("".equals(callback) || "null".equals(callback)) || hasParamEmpty;
        if (isEmpty) {
            return;
        }
        // Is it showing
        if (showing) {
            return;
        }
        showing = true;

        PermissionPositiveDialog.Builder builder = new PermissionPositiveDialog.Builder(activity);
        builder.title = title; // Title
        builder.explain = message; // Client descriptions
        // The listener opens settings with its own fixed request code, not one passed in by the
        // caller.
        builder.dismissListener = new PermissionGuideListener(callback, activity);

        try {
            builder.buildDialog().show();
        } catch (WindowManager.BadTokenException exception) {
            AppLogger.errorLog(TAG, "show settingGuideForResult fail");
            showing = false;
        }
    }

    /**
     * Description: Open the application settings interface
     *
     * @param activity 当前activity
     * @param resultFlag 结果标志
     */
    public static void openAppSettings(@NonNull Activity activity, int resultFlag) {
        // Opens the system details page of this app's own package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // If no activity can handle the intent, nothing is started and no error is reported.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // A negative flag means no result is wanted, for example -1 from settingGuide. A value
            // of 0 or more is returned to onActivityResult.
            if (resultFlag < 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, resultFlag);
            }
        }
    }

    /**
     * Description This method is used to popup the set application permissions interface according to the requirements;
     *
     * @param activity current activity
     * @param title    title
     * @param message  prompt message
     */
    public static void settingGuide(@NonNull final Activity activity, String title, String message) {
        // Check whether the parameter is empty or not
        boolean hasParamEmpty = TextUtils.isEmpty(title) || TextUtils.isEmpty(message);
        if (hasParamEmpty) {
            return;
        }

        // -1 asks for settings without a result.
        settingGuideForResult(activity, title, message, -1);
    }

    /**
     * The pop-up window prompts the user to set the application permissions interface according to the requirements.
     *
     * @param activity   current activity
     * @param title      title
     * @param noCheckMsg cancel message
     * @param message    prompt message
     * @param callback   feedback
     */
    public static void settingGuideWithCheck(@NonNull final Activity activity, String title, String noCheckMsg
        , String message, final Lifecycle callback) {
        // Check whether the parameter is empty or not
        boolean isEmpty = TextUtils.isEmpty(title) || "".equals(callback) || "null".equals(callback) || TextUtils.isEmpty(noCheckMsg) || TextUtils.isEmpty(message);
        if (isEmpty) {
            return;
        }
        // Prevent re-eject box
        if (showing) {
            return;
        }
        showing = true;

        PermissionPositiveDialog.Builder builder = new PermissionPositiveDialog.Builder(activity);
        builder.hideExplain = true; // Hide Explain
        builder.title = title; // Title
        builder.cancelText = noCheckMsg; // Cancel information
        builder.message = message; // Prompt information
        builder.dismissListener = new PermissionDialog.OnButtonClickListener() {
                    @Override
                    public void onNo(DialogInterface dialog) {
                        dialog.dismiss();
                        showing = false;
                        // Settings open without a result before onStart is reported. The flag is
                        // already clear, so the callback can open another dialog.
                        openAppSettings(activity, -1);
                        callback.onStart();
                    }

                    @Override
                    public void onYes(DialogInterface dialog) {
                        dialog.dismiss();
                        showing = false;
                        callback.onStop();
                    }
                };

        try {
            builder.buildDialog().show();
        } catch (WindowManager.BadTokenException exception) {
            AppLogger.errorLog(TAG, "show settingGuide fail");
            showing = false;
        }
    }

    /**
     * Passive permission pop-up prompt message
     *
     * @param activity      current activity
     * @param promptMessage prompt box copywriting content
     * @param callback      feedback processing
     */
    public static void settingGuideForPassivePermission(@NonNull final Activity activity
        , @NonNull List<PermissionItem> promptMessage, @NonNull final Lifecycle callback) {
        // Prevent re-eject box
        if (showing) {
            // This variant does no empty check. A dropped call never invokes the callback.
            return;
        }
        showing = true;

        PermissionPassiveDialog.Builder builder = new PermissionPassiveDialog.Builder(activity);
        builder.items = promptMessage; // Set the content of the prompt box
        builder.dismissListener = new PermissionDialog.OnButtonClickListener() {
                    @Override
                    public void onNo(DialogInterface dialog) {
                        dialog.dismiss();
                        showing = false;
                        callback.onStart();
                    }

                    @Override
                    public void onYes(DialogInterface dialog) {
                        dialog.dismiss();
                        showing = false;
                        callback.onStop();
                    }
                };
        try {
            builder.buildDialog().show();
        } catch (WindowManager.BadTokenException exception) {
            AppLogger.errorLog(TAG, "show settingGuideForPassivePermission fail");
            showing = false;
        }
    }

    /**
     * Description: Shows the binding number prompt
     *
     * @param activity  current activity
     * @param message   prompt message
     * @param callback  feedback processing
     */
    public static void promptBinding(@NonNull final Activity activity, String message, final Promise callback) {
        // Whether the parameter is empty
        boolean isEmpty = ((activity == null || "".equals(activity) || "null".equals(activity)) || TextUtils.isEmpty(message))
                || (callback == null || "".equals(callback) || "null".equals(callback));
        // On an empty-parameter return the promise is neither resolved nor rejected.
        if (isEmpty) {
            return;
        }
        // Is it showing
        if (showing) {
            callback.reject("showing", "another dialog is showing");
            return;
        }
        showing = true;

        BindingNumberDialog.BindingNumberDialogBuilder builder = new BindingNumberDialog.BindingNumberDialogBuilder(activity);
        builder.title = message; // Title
        // The description is given as a string resource id, not text.
        builder.messageResId = R.string.bindingExplain; // Description
        builder.dismissListener = new PermissionDialog.OnButtonClickListener() {
                    @Override
                    public void onNo(DialogInterface dialog) {
                        dialog.dismiss();
                        showing = false;
                        // The no button resolves true and the yes button resolves false.
                        callback.resolve(true);
                    }

                    @Override
                    public void onYes(DialogInterface dialog) {
                        dialog.dismiss();
                        showing = false;
                        callback.resolve(false);
                    }
                };
        try {
            builder.buildDialog().show();
        } catch (WindowManager.BadTokenException exception) {
            AppLogger.errorLog(TAG, "show bindingNumber fail");
            showing = false;
            callback.reject("show_fail", exception);
        }
    }
}
