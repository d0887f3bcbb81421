package app.core;

import com.facebook.react.bridge.Callback;

import com.huawei.hilink.rnbridge.bridge.VoipForRn;

/**
 * Reads the call logs with one contact for JavaScript, run on the task
 * executor so the JavaScript thread is not held up.
 */
public final class CallLogTask implements Runnable {
    private final VoipForRn module;

    private final int contactId;

    private final String phoneNumber;

    private final Callback callback;

    public CallLogTask(VoipForRn module, int contactId, String phoneNumber, Callback callback) {
        this.module = module;
        this.contactId = contactId;
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    @Override
    public void run() {
        VoipForRn.runCallLog(module, contactId, phoneNumber, callback);
    }
}
