package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.TimePickDialog;

/**
 * Cancel button of the stop time dialog: closes it unconfirmed.
 */
public final class CancelClickListener implements View.OnClickListener {
    private final TimePickDialog owner;

    public CancelClickListener(TimePickDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        TimePickDialog.close(owner);
    }
}
