/*
 * Discovers devices on the current Wi-Fi subnet over UDP. The gateway address from DHCP gives a
 * three-octet prefix. Two runnables on a thread pool then share one socket bound to port 9999: one
 * keeps sending a fixed datagram to hosts .1 through .255 of that prefix, and the other reads
 * replies and passes each parsed reply to the callback. getWifiInfo runs before either runnable
 * starts, so the prefix is already set when sending begins. Stopping only sets volatile flags, so
 * each loop ends at its next check.
 */
package com.huawei.hilink.networkconfig.logic;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.hilink.networkconfig.coap.CoapDiscoverDevBuilder;
import com.huawei.hilink.networkconfig.coap.CoapDiscoverDeviceEntityModel;
import com.huawei.hilink.networkconfig.common.IBaseCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

/**
 * CoAP discover
 */
public class CoapDiscoverTask extends AccessNetWorkTask {
    /**
     * Receive timeout in milliseconds, so the receive loop checks its exit flag at least once a
     * second even when no replies arrive.
     */
    private static final int SOCKET_TIME_OUT = 1000;

    /**
     * Local port that both the sender and the receiver bind, so device replies to the sent probes
     * arrive on the receiving socket.
     */
    private static final int REV_PORT = 9999;

    private static final String TAG = "CoapDiscoverTask";

    /**
     * Highest host number probed; each sweep covers the last octets 1 to 255.
     */
    private static final int SEND_NUMBER = 255;

    /**
     * Pause in milliseconds before each send, and after a failed receive; 255 sends make one sweep
     * last at least 5.1 seconds.
     */
    private static final int SLEEP_TIME_TWENTY = 20;

    private static final int INDEX_OF_CODE = -1;

    private static final int NUM_8 = 8;

    private static final int NUM_16 = 16;

    private static final int NUM_24 = 24;

    private static final int NUM_0XFF = 0xff;

    private String coapGatwayIp;

    /**
     * Shared by both runnables and guarded by synchronizing on this task; whichever runnable runs
     * first creates it.
     */
    private DatagramSocket socket = null;

    private RecieveDeviceCoapAckThread mReceiveAckThread;

    private SendCoapDiscoverMessageThread mSendCoapDiscoverMessage;

    /**
     * Fixed payload sent unchanged to every probed host.
     */
    private byte[] mCoapDataPakage = {0x46, 0x01, 0x2e, -52, -10, 0x7f, 0x02, 0x56, 0x4c,
            -75, -69, 0x2e, 0x77, 0x65, 0x6c, 0x6c, 0x2d, 0x6b, 0x6e, 0x6f, 0x77, 0x6e,
            0x04, 0x63, 0x6f, 0x72, 0x65, 0x4d, 0x00, 0x73, 0x74, 0x3d, 0x63, 0x6c, 0x6f, 0x75, 0x64, 0x53,
            0x65, 0x74, 0x75, 0x70};

    private Context mContext;

    private IBaseCallback callback;

    private WifiManager wifiManager;

    /**
     * Gateway address up to and including its last dot, for example "192.168.1."; each host number
     * is appended to it.
     */
    private String stringIPHead;

    /**
     * Both runnables are created once here, so later starts reuse the same instances and their
     * flags.
     */
    public CoapDiscoverTask(Context context, IBaseCallback callback) {
        mContext = context;
        this.callback = callback;
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mSendCoapDiscoverMessage = new SendCoapDiscoverMessageThread();
        mReceiveAckThread = new RecieveDeviceCoapAckThread();
    }

    /**
     * 设备发现总入口
     */
    public void startCoapDiscover() {
        // Must run first because the sender builds each target address from stringIPHead.
        getWifiInfo();
        if (mReceiveAckThread != null) {
            mReceiveAckThread.start();
        }
        if (mSendCoapDiscoverMessage != null) {
            mSendCoapDiscoverMessage.start();
        }
    }

    @Override
    public void startTask() {
        startCoapDiscover();
    }

    @Override
    public void pauseTask() {
        // Only raises the exit flags; the receiver closes the shared socket once its loop notices
        // the flag.
        LogUtil.d(TAG, "pauseTask");
        if (mReceiveAckThread != null) {
            mReceiveAckThread.stop();
        }
        if (mSendCoapDiscoverMessage != null) {
            mSendCoapDiscoverMessage.stop();
        }
    }

    @Override
    public void stopTask() {
        // Same as pauseTask, so a stopped task can be started again with startTask.
        LogUtil.d(TAG, "stopTask: in");
        if (mReceiveAckThread != null) {
            mReceiveAckThread.stop();
        }
        if (mSendCoapDiscoverMessage != null) {
            mSendCoapDiscoverMessage.stop();
        }
    }

    private void getWifiInfo() {
        LogUtil.d(TAG, "WifiInfo");
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // A missing DHCP result or a zero gateway leaves coapGatwayIp and stringIPHead unchanged.
        if (dhcpInfo != null && 0 != dhcpInfo.gateway) {
            try {
                InetAddress inetAddress = intToInetAddress(dhcpInfo.gateway);
                coapGatwayIp = inetAddress.getHostAddress();
                int lastPointIndex = coapGatwayIp.lastIndexOf('.');
                if (lastPointIndex != INDEX_OF_CODE) {
                    stringIPHead = coapGatwayIp.substring(0, lastPointIndex + 1);
                } else {
                    LogUtil.e(TAG, "lastPointIndex == -1");
                }
                LogUtil.d(TAG, "DhcpInfo");
            } catch (UnknownHostException e) {
                LogUtil.e(TAG, "UnknownHostException :", e.getMessage());
            }
        }
    }

    private InetAddress intToInetAddress(int ip) throws UnknownHostException {
        // The lowest byte becomes the first octet. For example, 0x0101A8C0 gives the bytes C0, A8,
        // 01, 01, which is 192.168.1.1.
        byte[] addressBytes = new byte[]{
                (byte) (NUM_0XFF & ip), (byte) (ip >> NUM_8 & NUM_0XFF),
                (byte) (ip >> NUM_16 & NUM_0XFF), (byte) (NUM_0XFF & ip >> NUM_24)};
        return InetAddress.getByAddress(addressBytes);
    }

    private class RecieveDeviceCoapAckThread implements Runnable {
        private static final int MAX_LEN = 1024;

        /**
         * Volatile so that a stop from another thread is seen by the running loop.
         */
        private volatile boolean exit = false;

        private DatagramSocket serverSocket = null;

        @Override
        public void run() {
            try {
                byte[] buffer = new byte[MAX_LEN];
                // A SocketException here, or when setting the timeout, skips the loop and goes
                // straight to the finally block.
                initServerSocket();
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                int offset;
                while (!exit) {
                    boolean sleepFlag;
                    boolean socketTimeoutFlag = false;
                    try {
                        // The same packet object is reused for every receive; its offset and
                        // length are checked after each one.
                        serverSocket.setSoTimeout(SOCKET_TIME_OUT);
                        serverSocket.receive(packet);
                        sleepFlag = false;
                    } catch (SocketTimeoutException timeout) {
                        sleepFlag = false;
                        socketTimeoutFlag = true;
                        LogUtil.e(TAG, "receive socket timeout, " + timeout.getMessage());
                    } catch (IOException e) {
                        LogUtil.e(TAG, "receive socket failed, " + e.getMessage());
                        sleepFlag = true;
                    }
                    // Only an IOException that is not a timeout causes the 20 ms pause; a timeout
                    // skips to the next exit check without sleeping.
                    checkNeedSleep(sleepFlag);
                    if (socketTimeoutFlag) {
                        continue;
                    }
                    LogUtil.d(TAG,
                            "Reciever offset:" + packet.getOffset() + " len:" + packet.getLength());
                    // Drops empty packets and any packet whose offset plus length reaches 1024.
                    // For example, offset 0 with length 1024 is skipped.
                    if (packet.getOffset() < 0 || packet.getLength() <= 0
                            || MAX_LEN <= packet.getOffset() + packet.getLength()) {
                        continue;
                    }
                    String ackData = null;
                    String rcvData = new String(packet.getData(), packet.getOffset(), packet.getLength(),
                            Charset.forName("UTF-8"));
                    // Text before the first "{" is discarded, so "xx{\"k\":1}" becomes
                    // "{\"k\":1}". A reply with no brace is ignored.
                    offset = rcvData.indexOf("{");
                    if (offset != -1) {
                        ackData = rcvData.substring(offset);
                    }
                    if (ackData == null) {
                        continue;
                    }
                    callback.onSuccess(getMode(packet, ackData));
                }
            } catch (SocketException e) {
                LogUtil.e(TAG, "UdpServer: " + e.getMessage());
            } finally {
                // Closes the shared socket, which also makes any later send by the sender thread
                // fail.
                closeSocket(serverSocket);
            }
            LogUtil.e(TAG, "RecieveDeviceCoapAckThread run leave");
        }

        private void checkNeedSleep(boolean sleepFlag) {
            if (sleepFlag) {
                try {
                    TimeUnit.MILLISECONDS.sleep(SLEEP_TIME_TWENTY);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "receive socket sleep interrupt, " + e.getMessage());
                }
            }
        }

        public void start() {
            exit = false;
            // Resets the flag before submitting, so a runnable stopped earlier runs again.
            ThreadPoolUtils.execute(mReceiveAckThread);
            LogUtil.e(TAG, "mReceiveAckThread: start");
        }

        public void stop() {
            LogUtil.e(TAG, "mReceiveAckThread: stoped!");
            exit = true;
        }

        private void initServerSocket() throws SocketException {
            LogUtil.d(TAG, " RecieveDeviceCoapAckThread : new DatagramSocket ");
            synchronized (CoapDiscoverTask.this) {
                // Creates the socket only if the sender has not already created it or if it was
                // closed, so both runnables use the same one.
                if (socket == null || socket.isClosed()) {
                    socket = new DatagramSocket(REV_PORT);
                }
                serverSocket = socket;
            }
        }

        private void closeSocket(DatagramSocket serverSocket) {
            if (serverSocket != null) {
                serverSocket.disconnect();
                serverSocket.close();
            }
            LogUtil.d(TAG, "finally close resource");
        }

        private CoapDiscoverDeviceEntityModel getMode(DatagramPacket packet, String message) {
            LogUtil.d(TAG, "coap discover ack data ", CommonLibUtil.formatStringByStar(message));
            CoapDiscoverDevBuilder build = new CoapDiscoverDevBuilder();
            CoapDiscoverDeviceEntityModel entitymodel = (CoapDiscoverDeviceEntityModel) build
                    .makeResponseEntity(message, packet.getAddress() != null
                            ? packet.getAddress().toString().replaceAll("/", "") : "0.0.0.0");
            LogUtil.d(TAG, "entitymodel is ",
                    CommonLibUtil.formatStringByStar(entitymodel.toString()));
            LogUtil.s(TAG, "UdpServer: ClientAddress is ",
                    CommonLibUtil.formatStringByStar(
                            packet.getAddress() != null
                                ? packet.getAddress().toString().replaceAll("/", "") : "0.0.0.0"));
            LogUtil.d(TAG, "RecieveDeviceCoapAckThread: success");
            return entitymodel;
        }
    }

    private class SendCoapDiscoverMessageThread implements Runnable {
        private volatile boolean exit;

        public SendCoapDiscoverMessageThread() {
            exit = false;
        }

        @Override
        public void run() {
            DatagramPacket packet = null;
            try {
                // Locks on the outer task, like the receiver does, so only one socket is created
                // on port 9999.
                synchronized (CoapDiscoverTask.this) {
                    if (socket == null || socket.isClosed()) {
                        socket = new DatagramSocket(REV_PORT);
                    }
                }
                socket.setReuseAddress(true);
                packet = new DatagramPacket(mCoapDataPakage, mCoapDataPakage.length);
            } catch (SocketException e) {
                LogUtil.e(TAG, "SendCoapDiscoverMessage socket ex: " + e.getMessage());
            }
            LogUtil.d(TAG, "SendCoapDiscoverMessage run");
            // If socket creation failed, the sender returns at once and never sends anything.
            if (packet == null || socket == null) {
                LogUtil.d(TAG, "发送packet申请失败");
                return;
            }
            // Every probe goes to port 5683 on each target host.
            packet.setPort(5683);
            while (true) {
                if (exit) {
                    break;
                }
                // probe every host of the gateway's subnet in turn
                for (int j = 1; j <= SEND_NUMBER; j++) {
                    try {
                        // The exit flag is checked before the pause, so a stop during a sweep ends
                        // it without sending to the remaining hosts.
                        packet.setAddress(InetAddress.getByName(stringIPHead + j));
                        if (exit) {
                            break;
                        }
                        TimeUnit.MILLISECONDS.sleep(SLEEP_TIME_TWENTY);
                        socket.send(packet);
                    } catch (InterruptedException | IOException e) {
                        LogUtil.e(TAG, e.getMessage());
                        // An exception ends only the current sweep; the outer loop starts a new
                        // sweep from host 1 until exit is set.
                        break;
                    }
                }
                LogUtil.e(TAG, "SendCoapDiscoverMessage send package data onetime");
            }
            LogUtil.e(TAG, "send package data thread out");
        }

        public void start() {
            // Sets the flag on the single stored instance, which is this runnable, before it is
            // submitted to the pool.
            mSendCoapDiscoverMessage.exit = false;
            LogUtil.d(TAG, "start SendCoapDiscoverMessageThread");
            ThreadPoolUtils.execute(mSendCoapDiscoverMessage);
        }

        public void stop() {
            mSendCoapDiscoverMessage.exit = true;
        }
    }
}
