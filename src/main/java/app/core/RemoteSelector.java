package app.core;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The proxy's remote side: one thread that waits on the remote channels of all bridges and hands
 * what a remote host sends to the bridge's local channel. A bridge that has connected its remote
 * channel queues itself in pendingChannels and wakes the selector, which then registers it.
 */
public final class RemoteSelector implements Runnable {
    private static final String TAG = "RemoteSelector";

    private static final Object LOCK = new Object();

    private static volatile RemoteSelector instance;

    /**
     * Set while the loop runs; clearing it ends the loop at its next wake-up.
     */
    public volatile boolean running = false;

    /**
     * The bridges whose remote channel is registered.
     */
    public final Set<ChannelBridge> connections = ConcurrentHashMap.newKeySet();

    /**
     * Bridges waiting to be registered by the selector thread.
     */
    public final Queue<ChannelBridge> pendingChannels = new ConcurrentLinkedQueue<>();

    public volatile Selector selector;

    private final ByteBuffer readBuffer = ByteBuffer.allocate(8192);

    private RemoteSelector() {
        try {
            selector = Selector.open();
        } catch (IOException e) {
            Log.e(TAG, "open selector failed");
        }
    }

    public static RemoteSelector getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RemoteSelector();
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        try {
            // a selector closed by an earlier stop is replaced, so each start begins afresh
            if (selector == null || !selector.isOpen()) {
                selector = Selector.open();
            }
        } catch (IOException e) {
            Log.e(TAG, "open selector failed");
            return;
        }
        Selector current = selector;
        running = true;
        try {
            while (running && current.isOpen()) {
                current.select();
                registerPending(current);
                Iterator<SelectionKey> keys = current.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    keys.remove();
                    if (key.isValid() && key.isReadable()) {
                        readRemote(key);
                    }
                }
            }
        } catch (IOException | ClosedSelectorException e) {
            Log.w(TAG, "remote selector stopped: " + e.getClass().getSimpleName());
        } finally {
            running = false;
        }
    }

    private void registerPending(Selector current) {
        ChannelBridge bridge;
        while ((bridge = pendingChannels.poll()) != null) {
            if (bridge.remoteChannel == null || !bridge.remoteChannel.isOpen()) {
                continue;
            }
            try {
                bridge.remoteKey = bridge.remoteChannel.register(current, SelectionKey.OP_READ, bridge);
                connections.add(bridge);
            } catch (IOException e) {
                Log.w(TAG, "register remote channel failed");
                bridge.closeRemote();
                bridge.closeLocal();
            }
        }
    }

    private void readRemote(SelectionKey key) {
        ChannelBridge bridge = (ChannelBridge) key.attachment();
        int numRead;
        readBuffer.clear();
        try {
            numRead = bridge.remoteChannel.read(readBuffer);
        } catch (IOException e) {
            numRead = -1;
        }
        if (numRead < 0) {
            // the remote host closed: both sides of the bridge are done
            connections.remove(bridge);
            bridge.closeRemote();
            bridge.closeLocal();
            return;
        }
        if (numRead > 0) {
            // writeToLocal expects the bytes put from position 0, as read here
            bridge.writeToLocal(readBuffer, numRead);
        }
    }
}
