/*
 * Click listener that, whichever view was clicked, calls PortalNetworkActivity.dismissHelpDialog
 * on the activity captured at construction.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.networkconfig.portalnetworkagent.PortalNetworkActivity;

public final class PortalClickListener implements View.OnClickListener {

    private final PortalNetworkActivity activity;

    public PortalClickListener(PortalNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PortalNetworkActivity.dismissHelpDialog(activity);
    }
}
