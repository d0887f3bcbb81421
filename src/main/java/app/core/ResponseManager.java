/*
 * Feeds incoming Bluetooth packets to local channel sessions through one shared queue:
 * onDataReceived enqueues non-empty packets, and run, on its own thread, takes each one, reads its
 * header for a sequence number and a finish flag, and writes the payload to the ChannelBridge
 * registered under that sequence in SessionRegistry. On the finish flag, outside tunnel mode, the
 * local output is shut down and the local side closed. Packets with an unknown sequence or an
 * empty payload are logged and dropped.
 */
package app.core;

import com.huawei.hilink.networkconfig.portalnetworkagent.callback.PortalBluetoothDataCallback;
import com.huawei.hilink.networkconfig.portalnetworkagent.constant.HeaderUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class ResponseManager implements Runnable, PortalBluetoothDataCallback {
	public static final String TAG = ResponseManager.class.getSimpleName();

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
	 */
	private static volatile ResponseManager instance;

	private static final Object lock = new Object();

	/**
	 * Checked once per loop pass; because take() blocks, setting it takes effect after the next
	 * packet arrives or the thread is interrupted.
	 */
	public volatile boolean stopped = false;

	/**
	 * Unbounded queue shared by the callback thread that puts and the run thread that takes.
	 */
	public LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

	public static ResponseManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null)
					instance = new ResponseManager();
			}
		}
		return instance;
	}

	@Override
	public void run() {
		AppLogger.infoFormatted(TAG, "ResponseManager will start：%{public}b", Boolean.valueOf(this.stopped));
		while (!this.stopped && !Thread.currentThread().isInterrupted()) {
			try {
				byte[] data = this.queue.take();
				// The sequence number chooses the session and the finish flag marks its last
				// packet; the payload is the packet with its header removed.
				String chunk = HeaderUtils.getHeaderData(data);
				int packNum = HeaderUtils.getSequenceFromHeaderData(chunk);
				boolean isLast = HeaderUtils.isSequenceFinishFlag(chunk);
				byte[] payload = HeaderUtils.handleHeader(data);
				SessionRegistry instance = SessionRegistry.getInstance();
				if (!instance.sessions.containsKey(packNum)) {
					AppLogger.warnFormatted(SessionRegistry.TAG, "writeBlueToothData failed, sequence have no channelBridge, sequence num: %{public}d", Integer.valueOf(packNum));
					continue;
				}
				ChannelBridge channelBridge = instance.sessions.get(packNum);
				if (payload == null || payload.length <= 0) {
					AppLogger.warnFormatted(SessionRegistry.TAG, "hash %{public}s writeBlueToothData failed, data is null or empty", CommonUtil.maskTail(channelBridge.hashLabel));
					continue;
				}
				try {
					try {
						channelBridge.writeToLocal(ByteBuffer.wrap(payload), payload.length);
						AppLogger.infoFormatted(SessionRegistry.TAG, "writing data to localChannel,sequence: %{public}d, data len %{public}d", Integer.valueOf(packNum), Integer.valueOf(payload.length));
						// Shutting down output lets the local peer read end of stream before the
						// channel is closed.
						if (isLast && !channelBridge.tunnelMode) {
							channelBridge.localChannel.socket().shutdownOutput();
						}
					} finally {
						// In finally, so the local side is closed on the last packet even when the
						// write throws.
						if (isLast && !channelBridge.tunnelMode) {
							channelBridge.closeLocal();
						}
					}
				} catch (IOException e) {
					// A failed write is logged and the loop moves on to the next packet.
					AppLogger.errorFormatted(SessionRegistry.TAG, "hash %{public}s writeBlueToothData failed, sequence %{public}d, error", CommonUtil.maskTail(channelBridge.hashLabel), packNum);
				}
				continue;
			} catch (InterruptedException e) {
				AppLogger.errorLog(ResponseManager.TAG, "responseManager run thread error");
				// Restoring the interrupt flag makes the loop condition fail, so run ends.
				Thread.currentThread().interrupt();
			}
		}
		AppLogger.infoLog(ResponseManager.TAG, new Object[]{"ResponseManager close success"});
	}

	@Override
	public final void onDataReceived(byte[] data) {
		if (data == null || data.length == 0) {
			AppLogger.warnLog(ResponseManager.TAG, "onDataReceived failed, value is null or empty");
			return;
		}
		try {
			QueueGuard.check();
			// With no capacity bound, put waits only if the queue holds Integer.MAX_VALUE items.
			this.queue.put(data);
		} catch (InterruptedException e) {
			AppLogger.errorLog(ResponseManager.TAG, "onDataReceived error occur");
			Thread.currentThread().interrupt();
		}
	}

	private ResponseManager() {
	}
}
