/*
 * Runnable that captures an activity and a position at construction. run passes both to
 * PreferencesSettingActivity.sendLocation, so it uses the values from creation time.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity;

/**
 * Preferences task with position
 *
 */
public final class PreferencesPositionTask implements Runnable {

    private final PreferencesSettingActivity activity;

    private final int position;

    public PreferencesPositionTask(PreferencesSettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        PreferencesSettingActivity.sendLocation(activity, position);
    }
}
