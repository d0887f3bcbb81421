package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.networkconfig.portalnetworkagent.PortalNetworkActivity;

/**
 * Confirm on the portal page's exit dialog: the portal configuration is dropped.
 */
public final class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final PortalNetworkActivity activity;

    public ExitConfirmListener(PortalNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PortalNetworkActivity.onDropOutConfirmed(activity);
    }
}
