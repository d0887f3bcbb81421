package app.core;

import com.huawei.hilink.networkconfig.service.BluetoothLeService;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The portal's Bluetooth writer: while running, takes the frames queued for the device and writes
 * them through the bound BluetoothLeService one at a time. The queue is shared, so the controller
 * clears it before every start and on cancel.
 */
public class QueueGuard implements Runnable {
    public static final String TAG = QueueGuard.class.getSimpleName();

    public static final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

    public volatile boolean running;

    public volatile BluetoothLeService bluetoothLeService;

    /**
     * Throws when the calling thread was interrupted (the portal was cancelled), so it queues no
     * more data.
     *
     * @throws InterruptedException the thread was interrupted
     */
    public static void check() throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("portal data thread interrupted");
        }
    }

    @Override
    public void run() {
        while (running && !Thread.currentThread().isInterrupted()) {
            try {
                byte[] data = queue.take();
                BluetoothLeService service = bluetoothLeService;
                if (service == null || !service.writeData(data)) {
                    AppLogger.warnLog(TAG, "write data to bluetooth failed");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        AppLogger.infoLog(TAG, "write data stopped");
    }
}
