/*
 * Click listener that ignores the clicked view and passes its stored dialog to
 * PreferencesSettingActivity.dismissDialog.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

import com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity;

/**
 * 对话框点击监听器
 *
 */
public final class DialogDismissListener implements View.OnClickListener {

    private final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PreferencesSettingActivity.dismissDialog(dialog);
    }
}
