/*
 * Builds a poster dialog from a JSON description and shows it. showPlacardDialog checks its
 * arguments and posts a JsonDispatchTask to the activity's UI thread. createPlacardDialog reads
 * "currentType" to choose a radio or music poster view, and it yields a dialog only when that view
 * reports itself bound. createAndShowDialog shows the dialog, or logs and shows a toast when none
 * could be built.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;

import com.huawei.hilink.share.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PlacardDialogHelper {
    static final String TAG = PlacardDialogHelper.class.getSimpleName();

    private PlacardDialogHelper() {
    }

    /**
     * 在 UI 线程上创建并显示海报对话框
     */
    public static void showPlacardDialog(Activity activity, JSONObject json) {
        if (activity == null || json == null) {
            AppLogger.warnLog(TAG, "sharePlacardDialog param is null");
            return;
        }
        // runOnUiThread runs the task at once if the caller is already on the UI thread; otherwise
        // it queues the task there.
        activity.runOnUiThread(new JsonDispatchTask(activity, json));
    }

    static Dialog createPlacardDialog(Activity activity, JSONObject json) {
        // If "currentType" is missing or not an int, the value stays 0. That falls into the
        // unsupported branch, so the method returns null.
        int currentType = 0;
        try {
            currentType = json.getInt("currentType");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "createPlacardDialog json error");
        }
        QrCodeViewBase qrCodeViewBase = null;
        if (currentType == 2) {
            qrCodeViewBase = new RadioPlacardItem(activity, json);
        } else if (currentType == 5 || currentType == 6) {
            qrCodeViewBase = new MusicPlacardView(activity, json);
        } else {
            AppLogger.warnLog(TAG, "createPlacardDialog cant support");
        }

        // Null when the type is unsupported or the view did not bind its data.
        return (qrCodeViewBase == null || !qrCodeViewBase.isBound()) ? null : new PlacardDialog(activity, qrCodeViewBase);
    }

    static void createAndShowDialog(Activity activity, JSONObject json) {
        Dialog dialog = createPlacardDialog(activity, json);
        if (dialog != null) {
            dialog.show();
            return;
        }
        // Reached only when createPlacardDialog returned null; the user then gets a long toast.
        AppLogger.warnLog(TAG, "sharePlacardDialog create fail");
        ToastUtil.showLongRes(activity, R.string.share_cant_support);
    }
}
