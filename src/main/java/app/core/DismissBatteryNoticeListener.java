package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity;

/**
 * The confirm button of the battery notice closes the notice.
 */
public final class DismissBatteryNoticeListener implements View.OnClickListener {
    private final PreferencesSettingActivity activity;

    public DismissBatteryNoticeListener(PreferencesSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PreferencesSettingActivity.dismissBatteryNotice(activity);
    }
}
