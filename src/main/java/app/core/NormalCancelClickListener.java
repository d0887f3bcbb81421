package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.CustomDialog;

/**
 * Negative button of the plain dialog.
 */
public final class NormalCancelClickListener implements View.OnClickListener {
    private final CustomDialog.Builder owner;

    public NormalCancelClickListener(CustomDialog.Builder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CustomDialog.Builder.dispatchNormalNegativeClick(owner, view);
    }
}
