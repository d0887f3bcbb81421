/*
 * Stateless Runnable that calls PreferencesSettingActivity.broadcastLocationUpdate; the shared
 * instance can be reused wherever a Runnable is needed.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity;

/**
 * Preferences task
 *
 */
public final class PreferencesTask implements Runnable {

    public static final PreferencesTask instance = new PreferencesTask();

    @Override
    public final void run() {
        PreferencesSettingActivity.broadcastLocationUpdate();
    }
}
