package app.core;

import android.os.Handler;
import android.os.MessageQueue;

/**
 * Each time the looper runs out of work, sends the handler an empty message a second later and
 * stays registered, so the looper keeps waking up while the handler lives.
 */
final class IdleHandlerCallback implements MessageQueue.IdleHandler {
    private final Handler handler;

    IdleHandlerCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean queueIdle() {
        return WeakHandler.sendDelayedMessage(handler);
    }
}
