package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;

/**
 * OK button of the pick dialog: sends the picked items to JavaScript and closes it.
 */
public final class CommonPickConfirmListener implements View.OnClickListener {
    private final CommonPickDialogFragment owner;

    public CommonPickConfirmListener(CommonPickDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CommonPickDialogFragment.pushDataAndDismiss(owner);
    }
}
