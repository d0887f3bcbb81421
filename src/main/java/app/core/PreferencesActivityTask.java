/*
 * Runnable that passes the activity given at construction to
 * PreferencesSettingActivity.showBatteryNotice, so the call can be scheduled wherever a Runnable
 * is accepted.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity;

/**
 * Preferences setting task
 *
 */
public final class PreferencesActivityTask implements Runnable {

    private final PreferencesSettingActivity activity;

    public PreferencesActivityTask(PreferencesSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PreferencesSettingActivity.showBatteryNotice(activity);
    }
}
