/*
 * A Handler.Callback that passes each message to the BleGattChannel and returns its result, where
 * true means the message was handled.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

final class MessageForwarder implements Handler.Callback {
    private final BleGattChannel target;

    /**
     * Constructor
     *
     * @param target target
     */
    public MessageForwarder(BleGattChannel target) {
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        return target.handleMessage(msg);
    }
}
