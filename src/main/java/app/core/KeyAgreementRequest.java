package app.core;

import androidx.annotation.NonNull;

public final class KeyAgreementRequest extends BaseTransportSession {
    public KeyAgreementRequest(@NonNull RequestHolder frame, @NonNull CipherParams params) {
        super(frame);
        transport = MessageType.AUTH_KEY_AGREEMENT;
        state = new Codec();
        Frame f = new Frame(frame, this);
        f.data = params.data;
        // limit 限制在 0 到 1024 之间
        if (params.size < 0) {
            f.limit = 0;
        } else if (params.size > 1024) {
            f.limit = 1024;
        } else {
            f.limit = params.size;
        }
        pendingTasks.add(f);
    }
}
