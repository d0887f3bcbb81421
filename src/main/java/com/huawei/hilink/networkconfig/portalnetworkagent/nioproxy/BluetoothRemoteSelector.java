/*
 * Keeps a process-wide table from sequence numbers to Bluetooth bridges and writes device replies
 * back to the matching local socket. register hands out increasing sequences, and
 * writeBlueToothData looks up the bridge for each incoming reply chunk. stop empties the table and
 * restarts the numbering.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.nioproxy;

import com.huawei.hilink.common.log.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote selector, used to handle client writing data
 */

public class BluetoothRemoteSelector {
    private static final String TAG = "BluetoothRemoteSelector";

    private static final int MAP_INIT_SIZE = 20;

    private static final Object LOCK_OBJECT = new Object();

    /**
     * Volatile plus the second null check inside the lock make sure that only one fully built
     * instance is ever published.
     */
    private static volatile BluetoothRemoteSelector sInstance;

    private int mCurrentSequence = 0;

    private ConcurrentHashMap<Integer, ChannelBridge> mBluetoothChannelBridges = new ConcurrentHashMap<>(MAP_INIT_SIZE);

    private BluetoothRemoteSelector() {

    }

    public static BluetoothRemoteSelector getInstance() {
        if (sInstance == null) {
            synchronized (LOCK_OBJECT) {
                if (sInstance == null) {
                    sInstance = new BluetoothRemoteSelector();
                }
            }
        }
        return sInstance;
    }

    public boolean register(BluetoothChannelBridge bridge) {
        if (bridge == null) {
            return false;
        }
        // The counter is incremented before use, so the first bridge gets 1, the next gets 2, and
        // after stop resets it to 0 numbering restarts at 1.
        mCurrentSequence++;
        mBluetoothChannelBridges.put(mCurrentSequence, bridge);
        bridge.setSequence(mCurrentSequence);
        return true;
    }

    private void unRegister() {
        mBluetoothChannelBridges.clear();
        mCurrentSequence = 0;
    }

    /**
     * stop all proxy
     */
    public void stop() {
        unRegister();
    }

    public void writeBlueToothData(int sequence, byte[] writeData, boolean isLastData) {
        // Unknown sequences, including ones removed after their last chunk or cleared by stop, are
        // logged and ignored.
        if (!mBluetoothChannelBridges.containsKey(sequence)) {
            LogUtil.e(TAG, "writeBlueToothData failed, sequence have no channelBridge, sequence num: " + sequence);
            return;
        }
        ChannelBridge channelBridge = mBluetoothChannelBridges.get(sequence);
        if (writeData != null && writeData.length > 0) {
            try {
                channelBridge.writeBufferToLocalChannel(ByteBuffer.wrap(writeData), writeData.length);
                LogUtil.d(TAG, channelBridge.getInstanceHash() + " writing data to localChannel,sequence: "
                    + sequence + " data length: " + writeData.length);
                // The last chunk of a plain HTTP reply ends the exchange: output is shut down so
                // the client sees end of stream, the socket is closed, and the entry is removed.
                // An HTTPS tunnel stays open and mapped.
                if (isLastData && !channelBridge.isHttpsTunnel()) {
                    channelBridge.getLocalChannel().socket().shutdownOutput();
                    channelBridge.closeLocalChannel();
                    mBluetoothChannelBridges.remove(sequence);
                }
            } catch (IOException exception) {
                LogUtil.e(TAG, channelBridge.getInstanceHash()
                    + " writeBlueToothData failed, sequence is :" + sequence + " IOException info:"
                    + exception.getMessage());
            }
        } else {
            LogUtil.e(TAG, channelBridge.getInstanceHash() + " writeBlueToothData failed, data is null or empty");
        }
    }
}
