package app.core;

import android.view.View;
import android.webkit.SslErrorHandler;

import com.huawei.hilink.networkconfig.portalnetworkagent.PortalNetworkActivity;

/**
 * "Cancel" on the portal page's certificate error: the load stops.
 */
public final class SslCancelListener implements View.OnClickListener {
    private final PortalNetworkActivity.PortalWebViewClient client;

    private final SslErrorHandler handler;

    public SslCancelListener(PortalNetworkActivity.PortalWebViewClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.cancel();
        client.dismissSslErrorDialog();
    }
}
