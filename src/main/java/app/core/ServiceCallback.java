/*
 * Adapts a command-result callback to RemoteService: each log call passes only its data argument
 * to the static onScanTypeChanged.
 */
package app.core;

import com.huawei.smarthome.homeservice.RemoteService;

public final class ServiceCallback implements CommandResultCallback {
    private final RemoteService service;

    public ServiceCallback(RemoteService remoteService) {
        this.service = remoteService;
    }

    @Override
    public final void log(int code, String message, Object data) {
        RemoteService.onScanTypeChanged(data);
    }
}
