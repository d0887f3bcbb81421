package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.CustomDialog;

/**
 * Confirm button of the text dialog: reports the entered text.
 */
public final class EditConfirmClickListener implements View.OnClickListener {
    private final CustomDialog.Builder owner;

    public EditConfirmClickListener(CustomDialog.Builder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CustomDialog.Builder.dispatchEditConfirmClick(owner, view);
    }
}
