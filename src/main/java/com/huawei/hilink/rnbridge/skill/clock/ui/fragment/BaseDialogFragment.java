/*
 * Supplies a bottom-anchored dialog frame for picker dialogs. onCreateView inflates a shared
 * layout with a title bar, cancel and ok buttons and an empty container, then calls the subclass's
 * createContentView, adds the returned view to the container, and finally calls bindActions.
 * Fields such as title, showTitle and showCancel are read only during onCreateView, so they must
 * be set before the dialog is shown. onStart later resizes the dialog window to nearly full screen
 * width and places it just above the bottom edge.
 */
package com.huawei.hilink.rnbridge.skill.clock.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.hilink.rnbridge.R;

import app.core.CommonUtil;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set from getActivity in onCreateView and used by subclasses to inflate their content and by
     * onStart for dp conversion; it is null until the view is created.
     */
    protected Context activity = null;
    /**
     * 弹框标题
     */
    public String title;
    /**
     * 是否显示弹框标题
     */
    protected boolean showTitle = true;
    /**
     * 是否显示取消按钮
     */
    protected boolean showCancel = true;
    /**
     * 自定义内容view
     */
    protected View contentView;

    protected Button cancelButton = null;
    protected Button okButton = null;
    protected TextView titleText;
    protected LinearLayout titleLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.Custom_Dialog_Style, R.style.Custom_Dialog_Style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // Back presses and outside touches do not close the dialog, so the listeners attached in
        // bindActions are the way to dismiss it.
        setCancelable(false);
        View rootView = inflater.inflate(R.layout.base_dialog_layout, container);
        titleLayout = rootView.findViewById(R.id.title_layout);
        if (!showTitle) {
            titleLayout.setVisibility(View.GONE);
        }
        titleText = rootView.findViewById(R.id.title_tv);
        titleText.setText(title);

        cancelButton = rootView.findViewById(R.id.cancel_layout);
        okButton = rootView.findViewById(R.id.ok_layout);
        if (!showCancel) {
            cancelButton.setVisibility(View.GONE);
        }
        contentView = createContentView();
        FrameLayout baseDialogContainer = rootView.findViewById(R.id.base_dialog_container);
        if (contentView != null) {
            baseDialogContainer.addView(contentView);
        }
        // Runs after the buttons are looked up and the content view is added, so subclass
        // implementations can use cancelButton and okButton directly.
        bindActions();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // With Gravity.BOTTOM the y value is an offset upward from the bottom edge, so the dialog
        // sits 8 dp above it, and its width leaves 16 dp of the screen width unused.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dm.widthPixels - CommonUtil.dpToPx(this.activity, 16.0F);
        lp.gravity = Gravity.BOTTOM;
        lp.y = CommonUtil.dpToPx(this.activity, 8.0F);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 实现该方法，给contentView赋值，添加到弹框内容区域
     *
     * @return contentView
     */
    protected abstract View createContentView();

    /**
     * 实现该方法，绑定事件
     */
    protected abstract void bindActions();
}
