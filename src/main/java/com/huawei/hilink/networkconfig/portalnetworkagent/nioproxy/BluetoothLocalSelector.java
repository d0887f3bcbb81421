/*
 * Makes the local selector wrap each accepted local SocketChannel in a Bluetooth bridge.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.nioproxy;

import java.nio.channels.SocketChannel;

/**
 * Local Selector, responsible for processing local connection data
 */
public class BluetoothLocalSelector extends LocalSelector {
    public BluetoothLocalSelector(int port) {
        super(port);
    }

    @Override
    protected ChannelBridge getChannelBridge(SocketChannel localChannel) {
        return new BluetoothChannelBridge(localChannel);
    }

    /**
     * Adds nothing to the base stop, and leaves the remote selector's table untouched.
     */
    @Override
    public void stop() {
        super.stop();
    }
}
