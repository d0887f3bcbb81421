package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;

/**
 * Month wheel of the date preview: hands the new position to the dialog.
 */
public final class CommonPickMonthListener implements TimeHourMinCallback {
    private final CommonPickDialogFragment fragment;

    public CommonPickMonthListener(CommonPickDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChanged(int value) {
        CommonPickDialogFragment.onMonthChanged(fragment, value);
    }
}
