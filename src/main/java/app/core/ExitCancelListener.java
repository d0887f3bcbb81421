package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.networkconfig.portalnetworkagent.PortalNetworkActivity;

/**
 * Cancel on the portal page's exit dialog: the dialog closes and the configuration goes on.
 */
public final class ExitCancelListener implements DialogInterface.OnClickListener {
    private final PortalNetworkActivity activity;

    public ExitCancelListener(PortalNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PortalNetworkActivity.dismissExitDialog(activity);
    }
}
