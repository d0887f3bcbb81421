package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.CustomDialog;

/**
 * Cancel button of the item dialog.
 */
public final class ItemCancelClickListener implements View.OnClickListener {
    private final CustomDialog.Builder owner;

    public ItemCancelClickListener(CustomDialog.Builder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CustomDialog.Builder.dispatchItemNegativeClick(owner, view);
    }
}
