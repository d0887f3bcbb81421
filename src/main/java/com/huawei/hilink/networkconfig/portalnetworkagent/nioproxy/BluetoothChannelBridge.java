/*
 * Routes the data from one local socket connection to a device over Bluetooth instead of the
 * network. On its first proxied request, a bridge registers with the BluetoothRemoteSelector
 * singleton, which gives it a positive sequence number. Every payload is then sent to the device
 * tagged with that number, so that replies can be written back to the same socket. Bytes are
 * turned into a String with ISO-8859-1, which maps each byte to exactly one char, so byte values
 * survive the conversion.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.nioproxy;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.networkconfig.portalnetworkagent.manager.BlueToothRequestService;
import com.huawei.hilink.networkconfig.portalnetworkagent.manager.Request;

import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;

/**
 * Bluetooth client connection processing
 */
public class BluetoothChannelBridge extends ChannelBridge {
    private static final String TAG = "BluetoothChannelBridge";

    /**
     * A value of -1 marks a bridge that is not registered; registered sequences start at 1, so the
     * checks below test only the sign.
     */
    private static final int DEFAULT_INVALID_SEQUENCE = -1;

    private static final String DEFAULT_ENCODE_CHARSET = "ISO_8859_1";

    /**
     * Volatile so that a value stored through setSequence is visible to whichever thread handles
     * later data.
     */
    private volatile int mSequence = DEFAULT_INVALID_SEQUENCE;

    public BluetoothChannelBridge(SocketChannel localChannel) {
        super(localChannel);
    }

    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    @Override
    protected void handleProxyRequest(RequestHeader requestHeader, byte[] firstRequestData, int length) {
        if (requestHeader == null || firstRequestData == null || firstRequestData.length == 0) {
            LogUtil.e(TAG, "handleNonHttpRequest failed, params is empty");
            return;
        }
        handleBlueToothProxyRequest(requestHeader, firstRequestData, length);
    }

    @Override
    protected void handleNonHttpRequest(byte[] requestData, int length) {
        if (requestData == null || requestData.length == 0) {
            LogUtil.e(TAG, "handleNonHttpRequest failed, requestData is empty");
            return;
        }
        // A bridge gets its sequence only in handleBlueToothProxyRequest, so until then non-HTTP
        // data cannot be matched to a reply and is dropped.
        if (mSequence > 0) {
            LogUtil.d(TAG, (super.getInstanceHash()) + " BlueTooth proxy loading no http data sequence: " + mSequence
                + " length: " + length);
            Request request = new Request(this.mSequence, new String(requestData, 0,
                length, Charset.forName(DEFAULT_ENCODE_CHARSET)));
            BlueToothRequestService.getInstance().sendDataToDevice(request);
        } else {
            LogUtil.e(TAG, (super.getInstanceHash()) + " have no sequence");
        }
    }

    private void handleBlueToothProxyRequest(RequestHeader requestHeader, byte[] firstRequestData, int length) {
        // A bridge registers only once, so later proxy requests reuse its sequence and replies
        // keep reaching this socket.
        if (mSequence < 0) {
            BluetoothRemoteSelector.getInstance().register(this);
        }
        LogUtil.d(TAG, (super.getInstanceHash()) + " BlueTooth proxy loading url, sequence num: " + mSequence
            + " url: " + requestHeader.getPath());
        // Only the first length bytes are encoded, so a buffer larger than the data read is
        // trimmed.
        Request request = new Request(this.mSequence, new String(firstRequestData, 0, length,
            Charset.forName(DEFAULT_ENCODE_CHARSET)));
        BlueToothRequestService.getInstance().sendDataToDevice(request);
    }
}
