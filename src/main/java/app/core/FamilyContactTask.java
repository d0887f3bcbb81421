package app.core;

import com.facebook.react.bridge.Callback;

import com.huawei.hilink.rnbridge.bridge.VoipForRn;

/**
 * Looks up one family contact of a device for JavaScript, run on the task
 * executor so the JavaScript thread is not held up.
 */
public final class FamilyContactTask implements Runnable {
    private final VoipForRn module;

    private final String deviceId;

    private final int type;

    private final String value;

    private final Callback callback;

    public FamilyContactTask(VoipForRn module, String deviceId, int type, String value, Callback callback) {
        this.module = module;
        this.deviceId = deviceId;
        this.type = type;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run() {
        VoipForRn.runFamilyContact(module, deviceId, type, value, callback);
    }
}
