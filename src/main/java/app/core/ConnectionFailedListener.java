/*
 * Forwards connection failures from the API client to a static handler on HmsLoginManager, passing
 * along the manager it was built with.
 */
package app.core;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;

final class ConnectionFailedListener implements HuaweiApiClient.OnConnectionFailedListener {

    private final HmsLoginManager self;

    public ConnectionFailedListener(HmsLoginManager owner) {
        self = owner;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        HmsLoginManager.dispatchConnectionFailed(self, result);
    }
}
