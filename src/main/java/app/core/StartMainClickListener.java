/*
 * Click handler that ignores the clicked view and calls
 * PreferencesSettingActivity.invokeNavigateToMain with the activity given at construction.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity;

public final class StartMainClickListener implements View.OnClickListener {
    private final PreferencesSettingActivity activity;

    public StartMainClickListener(PreferencesSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View unused) {
        PreferencesSettingActivity.invokeNavigateToMain(this.activity);
    }
}
