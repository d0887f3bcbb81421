package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;

/**
 * Second wheel of the list picker: hands the new position to the dialog.
 */
public final class CommonPickSecondListener implements TimeHourMinCallback {
    private final CommonPickDialogFragment fragment;

    public CommonPickSecondListener(CommonPickDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChanged(int value) {
        CommonPickDialogFragment.onSecondWheelSelected(fragment, value);
    }
}
