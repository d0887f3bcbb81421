// Stand-in for React Native's com.facebook.react.views.modal.ReactModalHostView: the native view of a React
// <Modal>. Its React children live in a dialog over the current activity, shown by showOrUpdate.
package com.facebook.react.views.modal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;

public class ReactModalHostView extends ViewGroup {
    public interface OnRequestCloseListener {
        void onRequestClose(DialogInterface dialog);
    }

    private final FrameLayout hostView;
    private Dialog dialog;
    private OnRequestCloseListener onRequestCloseListener;

    public ReactModalHostView(Context context) {
        super(context);
        hostView = new FrameLayout(context);
    }

    public void setOnRequestCloseListener(OnRequestCloseListener listener) {
        onRequestCloseListener = listener;
    }

    @Override
    public void addView(View child, int index) {
        hostView.addView(child, index);
    }

    @Override
    public int getChildCount() {
        return hostView.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return hostView.getChildAt(index);
    }

    @Override
    public void removeView(View child) {
        hostView.removeView(child);
    }

    @Override
    public void removeViewAt(int index) {
        hostView.removeViewAt(index);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The children are laid out in the dialog.
    }

    protected Dialog getDialog() {
        return dialog;
    }

    /** Makes the dialog if there is none and shows it over the current activity. */
    public void showOrUpdate() {
        if (dialog != null) {
            return;
        }
        Context context = getContext();
        Activity activity = context instanceof ReactContext ? ((ReactContext) context).getCurrentActivity()
                : context instanceof Activity ? (Activity) context : null;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (hostView.getParent() != null) {
            ((ViewGroup) hostView.getParent()).removeView(hostView);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(hostView);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (onRequestCloseListener != null) {
                    onRequestCloseListener.onRequestClose(dialogInterface);
                }
            }
        });
        dialog.show();
    }

    public void onDropInstance() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
