package app.core;

import android.os.Handler;
import android.os.MessageQueue;

/**
 * Idle handler that WeakHandler's looper keeps: each time the queue goes idle it posts a message
 * one second ahead, and stays registered.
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
