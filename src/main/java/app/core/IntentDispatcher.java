/*
 * Lazily created singleton that forwards each intent to at most one registered callback; an intent
 * dispatched while no callback is set is dropped.
 */
package app.core;

import android.content.Intent;

/**
 * @Description: 意图分发器单例类
 */
public final class IntentDispatcher {
    private static IntentDispatcher instance;
    private IntentCallback listener;

    private IntentDispatcher() {
    }

    public static synchronized IntentDispatcher getInstance() {
        if (instance == null) {
            // getInstance and setInstance both lock the class, so concurrent first calls still
            // create a single instance.
            setInstance(new IntentDispatcher());
        }
        return instance;
    }

    private static synchronized void setInstance(IntentDispatcher intentDispatcher) {
        instance = intentDispatcher;
    }

    public final synchronized void setListener(IntentCallback intentCallback) {
        // Replaces any earlier callback, so only the last one set receives intents.
        listener = intentCallback;
    }

    public final synchronized void dispatchIntent(Intent intent) {
        if (listener != null) {
            listener.onIntentReceived(intent);
        }
    }

    public final synchronized void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }
}
