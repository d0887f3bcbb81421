/*
 * Exposes two native dialogs to React Native under the module name "dialog". showDialog sets the
 * exit-for-user-protocol flag and then shows a non-cancelable alert whose single button carries
 * ExitClickListener.INSTANCE. onExitConfirmed clears that flag and exits the app. showCommonDialog
 * builds a styled custom dialog with a title, content and two buttons, settles the JS promise with
 * "positive" or "negative", and calls setCommonDialogWindow to size it and place it near the
 * bottom of the screen. Both dialogs take their activity from BridgeManager's jsCallModule, not
 * from the React context.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.rnbridge.R;

import app.core.CommonUtil;
import app.core.JsonUtils;
import app.core.BridgeManager;
import app.core.AppLogger;

/**
 * react-natieva Dialog相关功能
 *
 */
public class DialogForRn extends ReactContextBaseJavaModule {
    private static final String TAG = DialogForRn.class.getSimpleName();

    /**
     * Width margin in dp, subtracted once from the full screen width; with horizontal centering
     * that leaves about half of it on each side.
     */
    private static final int DIALOG_WIDTH_OFFSET = 32;

    /**
     * Gap in dp between the dialog and the bottom of the screen, applied as the window's y offset.
     */
    private static final int DIALOG_MARGIN_BOTTOM = 16;

    private static final String REACT_NATIVE_CLASS_NAME = "dialog";

    /**
     * Values the showCommonDialog promise resolves with, so JS can tell which button closed the
     * dialog.
     */
    private static final String POSITIVE_CLICK = "positive";

    private static final String NEGATIVE_CLICK = "negative";

    public DialogForRn(ReactApplicationContext context) {
        super(context);
    }

    /**
     * 被RN层调用显示提示的Dialog
     *
     * @param msg 显示的提示内容
     */
    @ReactMethod
    public static void showDialog(String msg) {
        // A null or empty message ends the call before the exit flag is touched, so there is no
        // dialog and no change of state.
        if (TextUtils.isEmpty(msg)) {
            AppLogger.warnLog(TAG, "dialog msg invalid");
            return;
        }
        // The flag is set before the activity lookup, so it stays set even when no activity is
        // found below and no dialog appears.
        JsonUtils.setExitAppForAgreedUserProtocol(true);
        BridgeManager bridgeManager = BridgeManager.getInstance();
        Activity activity = null;
        // jsCallModule may be null; in that case, or when it yields no activity, the method
        // returns without showing anything.
        if (bridgeManager.jsCallModule != null) {
            activity = bridgeManager.jsCallModule.getActivity();
        }
        if (activity == null) {
            return;
        }
        // Not cancelable, so back presses and outside taps don't close it; the only way out is the
        // positive button, whose listener is ExitClickListener.INSTANCE.
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("").setMessage(msg).setCancelable(false)
            .setPositiveButton(activity.getResources().getString(R.string.clock_positive_string), ExitClickListener.INSTANCE).create();
        alertDialog.show();
    }

    /**
     *显示通用弹窗
     *
     * @param title 标题
     * @param content 提示内容
     * @param positiveInfo 确认按钮文字
     * @param negativeInfo 取消按钮文字
     * @param promise 弹窗结果回调
     */
    @ReactMethod
    public void showCommonDialog(final String title, final String content, final String positiveInfo,
                                 final String negativeInfo, final Promise promise) {
        // This return, like the one for a null activity below, rejects the promise.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            AppLogger.warnLog(TAG, "dialog msg invalid");
            promise.reject("invalid_args", "dialog msg invalid");
            return;
        }
        BridgeManager bridgeManager = BridgeManager.getInstance();
        // Declared final so the two click listeners below can capture it.
        final Activity activity;
        if (bridgeManager.jsCallModule != null) {
            activity = bridgeManager.jsCallModule.getActivity();
        } else {
            activity = null;
        }
        if (activity == null) {
            promise.reject("no_activity", "no activity available");
            return;
        }

        // Uses the commonDialogStyle theme and a custom layout instead of AlertDialog, so the
        // button texts and the window shape are set here.
        final Dialog commonDialog = new Dialog(activity,R.style.commonDialogStyle);
        View dialogForm = View.inflate(activity, R.layout.commom_dialog_layout, null);
        commonDialog.setContentView(dialogForm);
        // Not cancelable: once the dialog is shown, only one of the two buttons can settle the
        // promise.
        commonDialog.setCancelable(false);

        TextView titleTextView = (TextView) dialogForm.findViewById(R.id.title_textView);
        TextView contentTextView = (TextView) dialogForm.findViewById(R.id.content_textView);
        titleTextView.setText(title);
        contentTextView.setText(content);

        Button okButton = (Button) dialogForm.findViewById(R.id.ok_button);
        Button cancelButton = (Button) dialogForm.findViewById(R.id.cancel_button);
        // positiveInfo and negativeInfo are not checked; a null or empty value gives a button with
        // no label.
        okButton.setText(positiveInfo);
        cancelButton.setText(negativeInfo);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the activity is finishing or the dialog is no longer showing, the click
                // does nothing and the promise stays unsettled. After a dismiss isShowing is false
                // for both buttons, so this guard resolves the promise at most once.
                if (!activity.isFinishing() && commonDialog != null && commonDialog.isShowing()) {
                    commonDialog.dismiss();
                    promise.resolve(POSITIVE_CLICK);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the OK handler but resolves with "negative".
                if (!activity.isFinishing() && commonDialog != null && commonDialog.isShowing()) {
                    commonDialog.dismiss();
                    promise.resolve(NEGATIVE_CLICK);

                }
            }
        });

        // The window layout is set before show(), so the first frame already uses the final size
        // and position.
        setCommonDialogWindow(commonDialog.getWindow(), activity);
        commonDialog.show();
    }

    /**
     *自定义通用弹窗格式
     *
     * @param dialogWindow 弹窗所属窗口
     * @param activity 窗口宿主Activity
     */
    private void setCommonDialogWindow(Window dialogWindow, Activity activity) {
        // With either argument null the method returns without styling, and the dialog keeps its
        // theme's default size and placement.
        if (dialogWindow == null || activity == null) {
            return;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size including the system bars, so the width is
        // based on the whole physical screen.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_popup_circle);
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // Example: if dpToPx turns 32 dp into 96 px, a 1080-px-wide screen gives a 984-px dialog,
        // centered horizontally.
        attributes.width = outMetrics.widthPixels - CommonUtil.dpToPx(activity, DIALOG_WIDTH_OFFSET);
        // With BOTTOM gravity, y counts upward from the bottom edge, so the dialog is lifted by 16
        // dp.
        attributes.y = CommonUtil.dpToPx(activity, DIALOG_MARGIN_BOTTOM);
        dialogWindow.setAttributes(attributes);
    }

    /**
     * showDialog弹窗确认时退出应用
     *
     * @param dialogInterface 弹窗窗口
     * @param i               点击的按钮
     */
    public static void onExitConfirmed(DialogInterface dialogInterface, int i) {
        // Clears the flag that showDialog set, logs it, then calls BaseApplication.systemExit.
        // Both parameters are ignored; the signature matches
        // DialogInterface.OnClickListener.onClick.
        JsonUtils.setExitAppForAgreedUserProtocol(false);
        AppLogger.infoLog(TAG, "set exitAppForAgreedUserProtocol false");
        BaseApplication.systemExit();
    }

    /**
     * 获取被RN层调用的类名
     *
     * @return 被调用的类名
     */
    @Override
    public String getName() {
        // The name under which React Native's module registry exposes this class to JS.
        return REACT_NATIVE_CLASS_NAME;
    }
}
