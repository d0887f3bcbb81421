package app.core;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.huawei.hilink.rnbridge.bridge.VoipForRn;

/**
 * Looks up the details of a family contact of a device for JavaScript, run on the task
 * executor so the JavaScript thread is not held up.
 */
public final class FamilyContactDetailTask implements Runnable {
    private final VoipForRn module;

    private final String deviceId;

    private final int type;

    private final String value;

    private final Callback callback;

    private final WritableArray contactInfoArray;

    public FamilyContactDetailTask(VoipForRn module, String deviceId, int type, String value, Callback callback,
        WritableArray contactInfoArray) {
        this.module = module;
        this.deviceId = deviceId;
        this.type = type;
        this.value = value;
        this.callback = callback;
        this.contactInfoArray = contactInfoArray;
    }

    @Override
    public void run() {
        VoipForRn.runFamilyContactDetail(module, deviceId, type, value, callback, contactInfoArray);
    }
}
