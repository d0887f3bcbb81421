package app.core;

import android.view.View;

import com.huawei.hilink.rnbridge.skill.clock.TimePickDialog;

/**
 * OK button of the stop time dialog: confirms the picked time and closes it.
 */
public final class OkClickListener implements View.OnClickListener {
    private final TimePickDialog owner;

    public OkClickListener(TimePickDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        TimePickDialog.confirmAndClose(owner);
    }
}
