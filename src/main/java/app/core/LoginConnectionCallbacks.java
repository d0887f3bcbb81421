/*
 * Logs the HMS client's connected and suspended events for HmsLoginManager without changing login
 * state; connectHms installs it on each new client.
 */
package app.core;

import com.huawei.hms.api.HuaweiApiClient;

final class LoginConnectionCallbacks implements HuaweiApiClient.ConnectionCallbacks {

    final HmsLoginManager owner;

    LoginConnectionCallbacks(HmsLoginManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onConnected() {
        AppLogger.infoLog(HmsLoginManager.TAG, "onConnected is ok");
    }

    @Override
    public final void onConnectionSuspended(int result) {
        AppLogger.infoLog(HmsLoginManager.TAG, "onConnectionSuspended message is ", result);
    }
}
