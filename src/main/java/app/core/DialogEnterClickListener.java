/*
 * Click handler holding an activity, a setting key and a dialog; each click ignores the view and
 * passes all three to the static PreferencesSettingActivity.confirmAndNavigateToMain.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

import com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity;

public final class DialogEnterClickListener implements View.OnClickListener {
    private final PreferencesSettingActivity activity;
    private final Dialog dialog;
    private final String settingKey;

    public DialogEnterClickListener(PreferencesSettingActivity activity, String settingKey, Dialog dialog) {
        this.activity = activity;
        this.settingKey = settingKey;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PreferencesSettingActivity.confirmAndNavigateToMain(this.activity, this.settingKey, this.dialog);
    }
}
