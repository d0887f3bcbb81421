package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.CommonPickDialogFragment;

/**
 * Cancel button of the pick dialog: closes it without a result.
 */
public final class CommonPickCancelListener implements View.OnClickListener {
    private final CommonPickDialogFragment owner;

    public CommonPickCancelListener(CommonPickDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CommonPickDialogFragment.dismissDialog(owner);
    }
}
