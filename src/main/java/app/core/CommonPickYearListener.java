package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;

/**
 * Year wheel of the date preview: hands the new position to the dialog.
 */
public final class CommonPickYearListener implements TimeHourMinCallback {
    private final CommonPickDialogFragment fragment;

    public CommonPickYearListener(CommonPickDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChanged(int value) {
        CommonPickDialogFragment.onYearChanged(fragment, value);
    }
}
