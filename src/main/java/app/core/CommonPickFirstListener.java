package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;

/**
 * First wheel of the list picker: hands the new position to the dialog.
 */
public final class CommonPickFirstListener implements TimeHourMinCallback {
    private final CommonPickDialogFragment fragment;

    public CommonPickFirstListener(CommonPickDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChanged(int value) {
        CommonPickDialogFragment.onFirstWheelSelected(fragment, value);
    }
}
