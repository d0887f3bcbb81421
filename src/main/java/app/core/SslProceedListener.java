package app.core;

import android.view.View;
import android.webkit.SslErrorHandler;

import com.huawei.hilink.networkconfig.portalnetworkagent.PortalNetworkActivity;

/**
 * "Continue" on the portal page's certificate error: the host is trusted for the rest of this
 * page's life (later errors of the same host pass without asking) and the load goes on.
 */
public final class SslProceedListener implements View.OnClickListener {
    private final PortalNetworkActivity.PortalWebViewClient client;

    private final String host;

    private final SslErrorHandler handler;

    public SslProceedListener(PortalNetworkActivity.PortalWebViewClient client, String host,
        SslErrorHandler handler) {
        this.client = client;
        this.host = host;
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        client.trustedHosts.put(host, Boolean.TRUE);
        handler.proceed();
        client.dismissSslErrorDialog();
    }
}
