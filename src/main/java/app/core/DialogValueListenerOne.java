package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;

/**
 * Forwards each picker value change to the third-wheel handler of the fragment given at
 * construction.
 */
public final class DialogValueListenerOne implements TimeHourMinCallback {
    private final CommonPickDialogFragment dialogFragment;

    public DialogValueListenerOne(CommonPickDialogFragment fragment) {
        this.dialogFragment = fragment;
    }

    @Override
    public final void onValueChanged(int value) {
        CommonPickDialogFragment.onThirdWheelSelected(this.dialogFragment, value);
    }
}
