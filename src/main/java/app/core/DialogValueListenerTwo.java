/*
 * Forwards each picker value change to the primary-item handler of the fragment given at
 * construction, where DialogValueListenerOne targets the third wheel.
 */
package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;

public final class DialogValueListenerTwo implements TimeHourMinCallback {
    private final CommonPickDialogFragment dialogFragment;

    public DialogValueListenerTwo(CommonPickDialogFragment fragment) {
        this.dialogFragment = fragment;
    }

    @Override
    public final void onValueChanged(int value) {
        CommonPickDialogFragment.onPrimaryItemSelected(this.dialogFragment, value);
    }
}
