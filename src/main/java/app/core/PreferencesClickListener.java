/*
 * Routes a view click to the settings activity's static invokeHandleBack, passing the activity
 * captured at construction.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity;

public final class PreferencesClickListener implements View.OnClickListener {
    private final PreferencesSettingActivity activity;

    public PreferencesClickListener(PreferencesSettingActivity preferencesSettingActivity) {
        this.activity = preferencesSettingActivity;
    }

    @Override
    public final void onClick(View view) {
        PreferencesSettingActivity.invokeHandleBack(this.activity);
    }
}
