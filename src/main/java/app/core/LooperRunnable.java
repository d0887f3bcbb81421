/*
 * Gives the executing thread its own Looper, subscribes the service's eventListener to
 * "cmmandRsp", then blocks in Looper.loop for as long as the looper runs.
 */
package app.core;

import android.os.Looper;

final class LooperRunnable implements Runnable {
    private final DeviceControlService service;

    public LooperRunnable(DeviceControlService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Looper.prepare();
        EventBus.subscribe(this.service.eventListener, 1, "cmmandRsp");
        Looper.loop();
    }
}
