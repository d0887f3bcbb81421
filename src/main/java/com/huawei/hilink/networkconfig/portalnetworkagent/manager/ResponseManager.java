/*
 * Receives packets from the Bluetooth device: onDataReceived queues an acknowledgement through
 * BluetoothBleWriteDataService and stores the packet, and run, on a worker thread, takes packets
 * in arrival order, reads the sequence and end flag from the header with HeaderUtils, strips the
 * header and passes the result to BluetoothRemoteSelector. stop and start only toggle the flag and
 * clear the queue; they do not start or interrupt the thread.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.manager;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.networkconfig.portalnetworkagent.callback.PortalBluetoothDataCallback;
import com.huawei.hilink.networkconfig.portalnetworkagent.constant.HeaderUtils;
import com.huawei.hilink.networkconfig.portalnetworkagent.nioproxy.BluetoothRemoteSelector;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 接受插件的响应包
 *
 */
public class ResponseManager implements PortalBluetoothDataCallback, Runnable {
    private static final String TAG = "ResponseManager";

    private static final Object LOCK_OBJECT = new Object();

    private static volatile ResponseManager sInstance;

    /**
     * Unbounded, so put in onDataReceived does not block.
     */
    private LinkedBlockingQueue<byte[]> mPending = new LinkedBlockingQueue<>();

    private volatile boolean mIsStop = false;

    private ResponseManager() {
    }

    /**
     * get instance
     *
     * @return return instance
     */
    public static ResponseManager getInstance() {
        // Double-checked locking; volatile makes the built instance visible to other threads.
        if (sInstance == null) {
            synchronized (LOCK_OBJECT) {
                if (sInstance == null) {
                    sInstance = new ResponseManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * response manager stop
     */
    public void stop() {
        LogUtil.d(TAG, "ResponseManager will stop");
        mIsStop = true;
        mPending.clear();
    }

    /**
     * response manager start
     */
    public void start() {
        mIsStop = false;
        mPending.clear();
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "ResponseManager will start：" + mIsStop);
        // The flag is read only between packets, so after stop a thread waiting in take leaves
        // after the next packet or an interrupt.
        while (!mIsStop && !Thread.currentThread().isInterrupted()) {
            try {
                byte[] data = mPending.take();

                String headerData = HeaderUtils.getHeaderData(data);
                int sequence = HeaderUtils.getSequenceFromHeaderData(headerData);
                boolean isSeqFinished = HeaderUtils.isSequenceFinishFlag(headerData);
                // A packet without a valid header is still forwarded, as sequence -1, not final,
                // with an empty payload.
                byte[] responseData = HeaderUtils.handleHeader(data);
                // 去掉包头后的数据交给BluetoothRemoteSelector回写
                BluetoothRemoteSelector.getInstance().writeBlueToothData(sequence, responseData, isSeqFinished);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "InterruptedException err=" + e.getMessage());
                // Restore interrupted state...
                Thread.currentThread().interrupt();
            }
        }
        LogUtil.d(TAG, "ResponseManager close success");

    }

    @Override
    public void onDataReceived(byte[] value) {
        if (value == null || value.length == 0) {
            LogUtil.e(TAG, "onDataReceived failed, value is null or empty");
            return;
        }
        try {
            // The ack is queued before the packet is stored and whether or not its header is
            // valid.
            BluetoothBleWriteDataService.writeAck();
            mPending.put(value);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "onDataReceived InterruptedException err=" + e.getMessage());
        }
    }
}
