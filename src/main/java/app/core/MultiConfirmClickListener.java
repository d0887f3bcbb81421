package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.HolidayListAdapter;
import com.huawei.hilink.rnbridge.skill.clock.CustomDialog;

/**
 * Confirm button of the multi-select dialog: reports the checked rows.
 */
public final class MultiConfirmClickListener implements View.OnClickListener {
    private final CustomDialog.Builder owner;

    private final HolidayListAdapter adapter;

    public MultiConfirmClickListener(CustomDialog.Builder owner, HolidayListAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        CustomDialog.Builder.dispatchMultiConfirmClick(owner, adapter, view);
    }
}
