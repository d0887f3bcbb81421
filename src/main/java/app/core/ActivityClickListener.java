/*
 * Click listener that holds an activity and an upgrade callback and, on any click, passes both to
 * UpgradeDialogs.handleConfirm; the clicked view itself is ignored.
 */
package app.core;

import android.app.Activity;
import android.view.View;

/**
 * 点击事件的回调类，交给 UpgradeDialogs 处理
 */
final class ActivityClickListener implements View.OnClickListener {
    private final Activity activity;

    private final UpgradeEventCallback controller;

    public ActivityClickListener(UpgradeEventCallback controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UpgradeDialogs.handleConfirm(controller, activity);
    }
}
