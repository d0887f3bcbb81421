package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;

/**
 * Day wheel of the date preview: hands the new position to the dialog.
 */
public final class CommonPickDayListener implements TimeHourMinCallback {
    private final CommonPickDialogFragment fragment;

    public CommonPickDayListener(CommonPickDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChanged(int value) {
        CommonPickDialogFragment.onDayChanged(fragment, value);
    }
}
