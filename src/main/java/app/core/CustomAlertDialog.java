/*
 * Dialog whose content widgets live on an AlertDialogController and which is built through the
 * nested Builder. The Builder copies AlertParams into that controller before the dialog is shown.
 * Values set before the content exists are stored on the controller and also pushed to any view
 * that is already present; onCreate then calls installContent. Key presses go first to the
 * controller's scroll view, and show and dismiss swallow window token errors, so a dialog whose
 * host window is gone only logs instead of crashing.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.hilink.common.R;

/**
 * 自定义提示对话框<br>
 */
public class CustomAlertDialog extends Dialog implements DialogInterface {
    private static final String TAG = CustomAlertDialog.class.getSimpleName();
    /**
     * 控制器<br>
     */
    public AlertDialogController controller;

    /**
     * 参数构造函数<br>
     *
     * @param context Context
     */
    protected CustomAlertDialog(Context context) {
        // Always uses the AlertDialogTheme style; the two-argument constructor is private, so
        // callers cannot choose a theme.
        this(context, R.style.AlertDialogTheme);
    }

    private CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The controller is created in the constructor, before onCreate, so Builder.create can
        // fill it right after constructing the dialog.
        this.controller = new AlertDialogController(context, this, getWindow());
    }

    /**
     * setTitle<br>
     *
     * @param title CharSequence
     */
    @Override
    public void setTitle(CharSequence title) {
        // Stores the title on the controller, and updates the title view at once only if that view
        // already exists.
        AlertDialogController dialogController = this.controller;
        dialogController.title = title;
        if (dialogController.titleView != null) {
            dialogController.titleView.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debugLog(TAG, "CustomAlertDialog-----", System.currentTimeMillis());
        this.controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AlertDialogController dialogController = this.controller;
        // 先交给内容滚动区域处理按键
        if (dialogController.scrollView != null && dialogController.scrollView.executeKeyEvent(event)) {
            // A consumed key event stops here, so the scroll area handles it instead of the
            // dialog's default key handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AlertDialogController dialogController = this.controller;
        // 先交给内容滚动区域处理按键
        if (dialogController.scrollView != null && dialogController.scrollView.executeKeyEvent(event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void dismiss() {
        try {
            // Dismissing after the host window's token is gone throws; the error is only logged,
            // so teardown does not crash.
            super.dismiss();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            AppLogger.errorLog(TAG, e.getMessage());
        }
    }

    @Override
    public void show() {
        try {
            // Showing with a stale or missing window token throws; the error is logged and the
            // dialog simply stays hidden.
            super.show();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            AppLogger.errorLog(TAG, e.getMessage());
        }
    }

    /**
     * 建造者<br>
     *
     */
    public static final class Builder {
        /**
         * Holds every value the caller sets; create copies from it once, at the moment it is
         * called.
         */
        public final AlertDialogController.AlertParams params;

        /**
         * 构建方法<br>
         *
         * @param context Context
         */
        public Builder(Context context) {
            this.params = new AlertDialogController.AlertParams(context);
        }

        /**
         * 创建对话框<br>
         *
         * @return CustomAlertDialog
         */
        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(this.params.context);
            AlertDialogController.AlertParams p = this.params;
            AlertDialogController controller = dialog.controller;
            if (controller == null) {
                AppLogger.infoLog(AlertDialogController.TAG, "dialog params is null..");
            } else {
                if (p.title != null) {
                    dialog.setTitle(p.title);
                }

                if (p.icon != null) {
                    controller.icon = p.icon;
                    if (controller.iconView != null && controller.icon != null) {
                        controller.iconView.setImageDrawable(p.icon);
                    }
                }

                // p.gravity is used as an icon resource id. A positive value loads that resource,
                // 0 hides the icon view, and a negative value skips this block. For example,
                // gravity 0 sets iconId to 0 and makes the icon view GONE.
                if (p.gravity >= 0) {
                    int iconResId = p.gravity;
                    controller.iconId = iconResId;
                    if (controller.iconView != null) {
                        if (iconResId > 0) {
                            controller.iconView.setImageResource(controller.iconId);
                        } else if (iconResId == 0) {
                            controller.iconView.setVisibility(View.GONE);
                        } else {
                            AppLogger.debugLog(AlertDialogController.TAG, "do nothing");
                        }
                    }
                }

                if (p.message != null) {
                    controller.message = p.message;
                    if (controller.messageView != null) {
                        controller.messageView.setText(p.message);
                    }
                }

                if (p.positiveButtonText != null) {
                    // -1 and -2 equal DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE and
                    // select which button slot the controller fills.
                    controller.setButton(-1, p.positiveButtonText, p.positiveButtonListener);
                }

                if (p.negativeButtonText != null) {
                    controller.setButton(-2, p.negativeButtonText, p.negativeButtonListener);
                }

                if (p.view != null) {
                    // When p.cancelable is true, the custom view gets explicit padding from
                    // iconId, viewPadding, customIconId and iconPadding (left, top, right, bottom
                    // in that order); otherwise hasCustomPadding is false.
                    if (p.cancelable) {
                        controller.customView = p.view;
                        controller.hasCustomPadding = true;
                        controller.paddingLeft = p.iconId;
                        controller.paddingTop = p.viewPadding;
                        controller.paddingRight = p.customIconId;
                        controller.paddingBottom = p.iconPadding;
                    } else {
                        controller.customView = p.view;
                        controller.hasCustomPadding = false;
                    }
                }
            }

            // Cancelability comes from params.checked, not params.cancelable. When true, touching
            // outside also cancels; when false, neither Back nor an outside touch cancels.
            dialog.setCancelable(this.params.checked);
            if (this.params.checked) {
                dialog.setCanceledOnTouchOutside(true);
            }

            if (this.params.keyListener != null) {
                dialog.setOnKeyListener(this.params.keyListener);
            }

            return dialog;
        }
    }
}
