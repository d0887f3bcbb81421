/*
 * Sends outgoing Bluetooth packets one at a time: the static write and writeAck place packets on a
 * shared queue, and run, on a worker thread, takes one, hands it to BluetoothLeService and waits
 * on a condition until onWriteResult reports success. init must supply the service and startWrite
 * must set the running flag before the thread runs, otherwise the loop exits at once. A failed
 * result resends the same bytes instead of moving on.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.manager;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.networkconfig.portalnetworkagent.callback.WriteDataResultCallback;
import com.huawei.hilink.networkconfig.portalnetworkagent.constant.PortalNetworkConstants;
import com.huawei.hilink.networkconfig.service.BluetoothLeService;

import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 蓝牙写数据管理类,支持发送数据统一存放到一个队列里面,并对外提供写方法，以保证数据同步发送
 *
 */
public class BluetoothBleWriteDataService implements WriteDataResultCallback, Runnable {
    private static final String TAG = "BluetoothBleWriteDataService";

    // ack编码字符集
    private static final String UTF = "UTF-8";

    // 队列大小
    private static final int DEFAULT_QUEUE_SIZE = 500;

    /**
     * Static and bounded to 500 packets, so put blocks callers when full and the queue is shared
     * by every instance; stopWrite and startWrite clear it for all of them.
     */
    private static volatile LinkedBlockingQueue<byte[]> mPending = new LinkedBlockingQueue<>(DEFAULT_QUEUE_SIZE);

    private final ReentrantLock mLock = new ReentrantLock();

    private Condition mCondition = mLock.newCondition();

    private BluetoothLeService mBluetoothLeService;

    /**
     * Kept so that onWriteResult can resend the last packet after a failure.
     */
    private byte[] mCurrentSendContents;

    private volatile boolean mIsRunning = false;

    /**
     * 写东西
     *
     * @param data input data
     */
    public static void write(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            mPending.put(data);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "write InterruptedException e=" + e.getMessage());
            // Restores the interrupt flag so the caller sees it; the packet is not queued.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 写确定字符
     */
    public static void writeAck() {
        try {
            mPending.put(PortalNetworkConstants.RETURN_ACK.getBytes(Charset.forName(UTF)));
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "writeAck InterruptedException e=" + e.getMessage());
        }
    }

    /**
     * init
     *
     * @param bluetoothLeService 蓝牙连接service
     */
    public void init(BluetoothLeService bluetoothLeService) throws IllegalArgumentException {
        if (bluetoothLeService == null) {
            LogUtil.e(TAG, "init failed, bluetoothLeService is null");
            throw new IllegalArgumentException("BluetoothBleWriteDataService init failed, bluetoothLeService is null");
        }
        mBluetoothLeService = bluetoothLeService;
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "BluetoothBleWriteDataService will work: " + mIsRunning);
        while (mIsRunning && !Thread.currentThread().isInterrupted()) {
            try {
                // The lock is held from take to await; await releases it, which lets onWriteResult
                // acquire it and signal.
                mLock.lock();

                byte[] portalData = mPending.take();
                // Whether the write was accepted is not checked here; the loop moves on only
                // through onWriteResult.
                writeContent(portalData);
                // 等待写结果回调后再发送下一包
                mCondition.await();
            } catch (InterruptedException e) {
                // An interrupt during take or await ends the loop, since the while test checks the
                // interrupt flag.
                LogUtil.e(TAG, "run InterruptedException e=" + e.getMessage());
                // Restore interrupted state...
                Thread.currentThread().interrupt();
            } finally {
                if (null != mLock) {
                    mLock.unlock();
                }
            }
        }
        LogUtil.d(TAG, "BluetoothBleWriteDataService will finish work");
    }

    private boolean writeContent(byte[] bytes) {
        LogUtil.d(TAG, "writeContent " + hashCode());
        boolean ret = false;
        mCurrentSendContents = bytes;
        if (null != mBluetoothLeService) {
            ret = mBluetoothLeService.writeData(bytes);
        } else {
            LogUtil.e(TAG, "mBluetoothLeService is null");
        }
        return ret;
    }

    /**
     * 停止蓝牙写
     */
    public void stopWrite() {
        LogUtil.d(TAG, "will stop write data");
        // The loop reads this flag only between packets, so a thread blocked in take or await
        // stays there until a packet arrives, a signal comes or it is interrupted.
        mIsRunning = false;
        mPending.clear();
    }

    /**
     * 开始蓝牙写
     */
    public void startWrite() {
        LogUtil.d(TAG, "will start write data");
        // Calling it again while running leaves the queue as it is.
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        mPending.clear();
    }

    @Override
    public void onWriteResult(boolean isSuccess) {
        if (isSuccess) {
            try {
                mLock.lock();
                mCondition.signal();
            } finally {
                mLock.unlock();
            }
        } else {
            LogUtil.e(TAG, "write data failed, will retry again");
            writeContent(mCurrentSendContents);
        }
    }
}
