package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.CustomDialog;

/**
 * Cancel button of the text dialog.
 */
public final class EditCancelClickListener implements View.OnClickListener {
    private final CustomDialog.Builder owner;

    public EditCancelClickListener(CustomDialog.Builder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CustomDialog.Builder.dispatchEditNegativeClick(owner, view);
    }
}
