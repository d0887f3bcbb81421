package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.huawei.hilink.networkconfig.manager.JumpActivityManager;

/**
 * Click listener for a view of the jump activity dialog.
 */
public final class JumpCancelClickListener implements View.OnClickListener {
    private final Context context;
    private final JumpActivityManager manager;
    private final AlertDialog dialog;
    private final String label;

    /**
     * Arguments are kept as given; type becomes the label passed on every click.
     */
    public JumpCancelClickListener(JumpActivityManager manager, AlertDialog dialog,
                                   Context context, String type) {
        this.manager = manager;
        this.dialog = dialog;
        this.context = context;
        this.label = type;
    }

    @Override
    public void onClick(View view) {
        // The cancel listener forwards to the negative-click handler and keeps no state of its
        // own.
        manager.handleNegativeClick(dialog, context, label, view);
    }
}
