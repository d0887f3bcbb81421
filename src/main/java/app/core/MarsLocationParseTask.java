/*
 * Runnable that holds an activity and a text and, when run, passes both to
 * PreferencesSettingActivity.parseMarsLocation, so the call happens on whatever thread executes
 * the task.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.PreferencesSettingActivity;

/**
 * 把文本交给PreferencesSettingActivity处理的任务
 */
public final class MarsLocationParseTask implements Runnable {
    private final PreferencesSettingActivity activity;
    private final String text;

    public MarsLocationParseTask(PreferencesSettingActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        PreferencesSettingActivity.parseMarsLocation(activity, text);
    }
}
