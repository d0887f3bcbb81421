/*
 * Builds a transport session of type AUTH_KEY_AGREEMENT that queues one Frame carrying the PIN and
 * a session key length taken from params.size.
 */
package app.core;

import androidx.annotation.NonNull;

public final class KeyAgreementRequest extends BaseTransportSession {
    public KeyAgreementRequest(@NonNull RequestHolder frame, @NonNull CipherParams params) {
        super(frame);
        transport = MessageType.AUTH_KEY_AGREEMENT;
        state = new Codec();
        Frame f = new Frame(frame, this);
        f.pin = params.pin;
        // sessionKeyLength 限制在 0 到 1024 之间
        if (params.size < 0) {
            f.sessionKeyLength = 0;
        } else if (params.size > 1024) {
            f.sessionKeyLength = 1024;
        } else {
            f.sessionKeyLength = params.size;
        }
        pendingTasks.add(f);
    }
}
