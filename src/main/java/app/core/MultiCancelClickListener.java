package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.CustomDialog;

/**
 * Cancel button of the multi-select dialog.
 */
public final class MultiCancelClickListener implements View.OnClickListener {
    private final CustomDialog.Builder owner;

    public MultiCancelClickListener(CustomDialog.Builder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CustomDialog.Builder.dispatchMultiNegativeClick(owner, view);
    }
}
