package app.core;

import androidx.annotation.NonNull;

/**
 * A task whose messages go over a binary channel: when it ends, what the channel buffered for the
 * session is dropped (SessionCallback.reset).
 */
public abstract class BinaryTask extends RequestTask {
    protected BinaryTask(@NonNull RequestHolder request, @NonNull ChannelListener listener) {
        super(request, listener);
    }
}
