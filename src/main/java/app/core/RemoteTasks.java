package app.core;

import com.huawei.smarthome.homeservice.RemoteService;

/**
 * Tasks the home service posts on its MQTT thread.
 */
public final class RemoteTasks {
    /**
     * After the account's service token changed: asks the app to sign in again.
     */
    public static final Runnable RELOGIN_TASK = new Runnable() {
        @Override
        public void run() {
            RemoteService.requestRelogin();
        }
    };

    private RemoteTasks() {
    }
}
