/*
 * Click handler that ignores the clicked view and calls
 * PreferencesSettingActivity.invokeSoundNameChange with the activity captured at construction.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity;

public final class StartPreferencesClickListener implements View.OnClickListener {
    private final PreferencesSettingActivity activity;

    public StartPreferencesClickListener(PreferencesSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View unused) {
        PreferencesSettingActivity.invokeSoundNameChange(this.activity);
    }
}
