/*
 * Forwards every message a Handler delivers to the static BleSpekeConnector.handleMessage,
 * together with the owner given at construction.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

final class HandlerCallback implements Handler.Callback {
    private final BleSpekeConnector owner;

    public HandlerCallback(BleSpekeConnector owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        return BleSpekeConnector.handleMessage(owner, message);
    }
}
