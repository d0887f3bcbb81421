package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.CustomDialog;

/**
 * Positive button of the plain dialog.
 */
public final class NormalConfirmClickListener implements View.OnClickListener {
    private final CustomDialog.Builder owner;

    public NormalConfirmClickListener(CustomDialog.Builder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CustomDialog.Builder.dispatchNormalConfirmClick(owner, view);
    }
}
