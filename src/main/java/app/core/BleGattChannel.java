/*
 * Drives a Bluetooth LE GATT link to one device through a fixed chain of steps. connect() asks
 * bleService to connect, either at once or through a delayed handler message, and arms a build
 * timeout. Broadcasts reaching gattReceiver then advance the chain: a connection schedules service
 * discovery, a discovery looks up the notify and write characteristics and schedules MTU requests,
 * and an MTU success marks the channel ready. Delayed handler messages, run by handleMessage, make
 * the actual GATT calls. Disconnect, failed lookup, timeout and MTU success all end in
 * notifyState, which cancels pending messages, closes the link unless state is 1 and reports state
 * to the listener.
 */
package app.core;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.networkconfig.service.BluetoothConfig;
import com.huawei.hilink.networkconfig.service.BluetoothLeService;

import java.util.UUID;

public class BleGattChannel {

    public static final String TAG = BleGattChannel.class.getSimpleName();

    /**
     * The receiver dispatches on exactly these four actions, and createIntentFilter adds the same
     * four, so a receiver registered with that filter hears only them.
     */
    private static final String ACTION_GATT_CONNECTED =
            "com.huawei.hilink.networkconfig.service.ACTION_GATT_CONNECTED";
    private static final String ACTION_GATT_DISCONNECTED =
            "com.huawei.hilink.networkconfig.service.ACTION_GATT_DISCONNECTED";
    private static final String ACTION_GATT_SERVICES_DISCOVERED =
            "com.huawei.hilink.networkconfig.service.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String ACTION_DATA_CLIENT_SET_MTU_SUCCESS =
            "com.huawei.hilink.networkconfig.service.ACTION_DATA_CLIENT_SET_MTU_SUCCESS";

    /**
     * Message codes dispatched in handleMessage; only MSG_SET_MTU carries data, its attempt count
     * in arg1.
     */
    private static final int MSG_CONNECT_GATT = 1001;
    private static final int MSG_DISCOVER_SERVICE = 1002;
    private static final int MSG_SET_MTU = 1003;
    private static final int MSG_CLOSE = 1004;
    private static final int MSG_BUILD_TIMEOUT = 1005;

    /**
     * Delays in milliseconds: discovery runs 1 s after a connect broadcast, the first MTU request
     * 0.5 s after discovery, and a reconnect 2 s after connect() when state is not 0.
     */
    private static final long DELAY_DISCOVER_SERVICE = 1000L;
    private static final long DELAY_SET_MTU = 500L;
    private static final long DELAY_SET_MTU_RETRY = 1500L;
    private static final long DELAY_CONNECT_GATT = 2000L;
    private static final long DELAY_BUILD_CHANNEL_TIMEOUT = 10000L;
    /**
     * Attempts with arg1 from 0 to 3 pass the check, so at most four requests go out. With
     * discovery at time t they run at t+0.5, t+2.0, t+3.5 and t+5.0 s, and the message with arg1 4
     * at t+6.5 s is dropped.
     */
    private static final int MAX_SET_MTU_COUNT = 3;
    private static final int BLE_MTU = 500;

    /**
     * started gates every receiver and handler action. The other three flags together decide
     * whether sendData may write and whether a disconnect reports 3 or 2. Both reset and close
     * clear all four.
     */
    private boolean started;
    private boolean mtuSet;
    private boolean notifyCharFound;
    private boolean writeCharFound;

    /**
     * Only unregister reads and clears this flag; nothing in this class sets it to true.
     */
    public boolean receiverRegistered;
    public BluetoothLeService bleService;
    public BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Space-separated trace of each step taken, appended to but never cleared here.
     */
    public StringBuilder log;

    /**
     * Starts at 0, becomes 1 only on MTU success, 2 on failed lookup, timeout or a disconnect
     * before setup finished, and 3 on a disconnect after it. connect() calls bleService directly
     * only while it is 0.
     */
    int state = 0;
    public Context context;
    String deviceAddress;
    /**
     * Every write to state happens inside a block on this object.
     */
    final Object lock = new Object();
    private BleConnectionStateListener listener;
    /**
     * 通道消息处理
     */
    private final Handler.Callback handlerCallback = new MessageForwarder(this);
    /**
     * Handler(Callback) binds to the Looper of the constructing thread, so delayed steps run
     * there. Once reset sets it to null, every step that needs the handler is skipped for the rest
     * of this object's life.
     */
    private Handler handler = new Handler(handlerCallback);

    /**
     * gatt 广播接收器.
     */
    public final BroadcastReceiver gattReceiver =
            new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Drops events once started is false, so broadcasts arriving after close or
                    // reset change nothing.
                    if (intent == null
                            || bleService == null
                            || TextUtils.isEmpty(deviceAddress)
                            || !started) {
                        AppLogger.warnLog(TAG, "不需要处理的广播");
                        return;
                    }
                    SafeIntent handleIntent = new SafeIntent(intent);
                    final String action = handleIntent.getAction();
                    if (ACTION_GATT_CONNECTED.equals(action)) {
                        log.append("GattConnected").append(" ");
                        // Removing the pending message first means repeated connect broadcasts
                        // leave a single discovery 1 s after the latest one. No discovery is
                        // scheduled once the MTU has been set.
                        if (!mtuSet && handler != null) {
                            handler.removeMessages(MSG_DISCOVER_SERVICE);
                            handler.sendEmptyMessageDelayed(
                                    MSG_DISCOVER_SERVICE, DELAY_DISCOVER_SERVICE);
                        }
                    } else if (ACTION_GATT_DISCONNECTED.equals(action)) {
                        log.append("GattDisconnected").append(" ");
                        // Reports 3 only when both characteristics were found and the MTU was set,
                        // otherwise 2. Either value makes notifyState close the link.
                        synchronized (lock) {
                            if (writeCharFound && notifyCharFound && mtuSet) {
                                state = 3;
                            } else {
                                state = 2;
                            }
                        }
                        notifyState();
                    } else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                        log.append("DiscoverServiceSuccess").append(" ");
                        if (bleService != null
                                && !TextUtils.isEmpty(deviceAddress)
                                && started) {
                            // When both characteristics are already known, a repeated discovery
                            // broadcast does nothing and schedules no new MTU request.
                            if (!writeCharFound || !notifyCharFound) {
                                // looking for ble characteristic
                                BluetoothGattCharacteristic notifyCharacteristic = null;
                                UUID serviceUuid = BluetoothConfig.APP_SERVICE;
                                BluetoothGattService service = null;
                                // Without a gatt or the service, both flags keep their earlier
                                // values, at least one of which is false, so the code below takes
                                // the failure branch.
                                if (bleService.mBluetoothGatt != null && serviceUuid != null) {
                                    service = bleService.mBluetoothGatt.getService(serviceUuid);
                                }
                                if (service != null) {
                                    notifyCharacteristic =
                                            service.getCharacteristic(
                                                    UUID.fromString(
                                                            "00008e32-0000-1000-8000-00805f9b34fb"));
                                    writeCharacteristic =
                                            service.getCharacteristic(
                                                    UUID.fromString(
                                                            "00008e30-0000-1000-8000-00805f9b34fb"));
                                    // writeCharacteristic is kept for sendData, while the notify
                                    // characteristic is used only here.
                                    notifyCharFound = notifyCharacteristic != null;
                                    writeCharFound = writeCharacteristic != null;
                                    if (notifyCharFound) {
                                        if (bleService.mBluetoothAdapter != null
                                                && bleService.mBluetoothGatt != null
                                                && notifyCharacteristic != null) {
                                            // Turns on local delivery of changes to the notify
                                            // characteristic.
                                            bleService.mBluetoothGatt.setCharacteristicNotification(
                                                    notifyCharacteristic, true);
                                        } else {
                                            AppLogger.warnLog(
                                                    BluetoothLeService.TAG,
                                                    "BluetoothAdapter not initialized");
                                        }
                                    }
                                }
                                // A missing characteristic reports state 2, which closes the link.
                                // Otherwise the MTU chain starts with an empty message, so its
                                // first arg1 is 0.
                                if (!notifyCharFound || !writeCharFound) {
                                    AppLogger.warnFormatted(
                                            TAG,
                                            "查找service失败 %{public}b %{public}b",
                                            writeCharFound,
                                            notifyCharFound);
                                    final String logContent =
                                            "DiscoverService failed "
                                                    + writeCharFound
                                                    + notifyCharFound;
                                    log.append(logContent).append(" ");
                                    synchronized (lock) {
                                        state = 2;
                                    }
                                    notifyState();
                                } else if (handler != null) {
                                    handler.removeMessages(MSG_SET_MTU);
                                    handler.sendEmptyMessageDelayed(MSG_SET_MTU, DELAY_SET_MTU);
                                }
                            }
                        }
                    } else if (ACTION_DATA_CLIENT_SET_MTU_SUCCESS.equals(action)) {
                        log.append("SetMtuSuccess").append(" ");
                        // Setting mtuSet stops later MTU retries and lets sendData write. State 1
                        // is the one value notifyState does not close on, and notifyState also
                        // cancels the pending build timeout.
                        mtuSet = true;
                        synchronized (lock) {
                            state = 1;
                        }
                        notifyState();
                    } else {
                        AppLogger.warnLog(
                                TAG,
                                "other action . do nothing");
                    }
                }
            };

    /**
     * Only stores its arguments and creates the log; nothing connects until connect() is called.
     */
    public BleGattChannel(
            @NonNull Context context,
            @NonNull String deviceAddress,
            @NonNull BleConnectionStateListener listener) {
        this.context = context;
        this.deviceAddress = deviceAddress;
        this.listener = listener;
        log = new StringBuilder();
    }

    /**
     * Returns false without acting when the message is null, bleService or the address is missing,
     * or the channel is not started. Otherwise it returns true, even for unknown codes.
     */
    final boolean handleMessage(Message msg) {
        if (msg == null
                || bleService == null
                || TextUtils.isEmpty(deviceAddress)
                || !started) {
            return false;
        }
        switch (msg.what) {
            case MSG_CONNECT_GATT:
                log.append("connectGatt").append(" ");
                if (bleService != null
                        && !TextUtils.isEmpty(deviceAddress)
                        && started) {
                    bleService.connect(deviceAddress);
                }
                break;
            case MSG_DISCOVER_SERVICE:
                log.append("discoverService").append(" ");
                if (bleService != null
                        && !TextUtils.isEmpty(deviceAddress)
                        && started) {
                    AppLogger.infoLog(BluetoothLeService.TAG, "discoverServices");
                    if (bleService.mBluetoothGatt != null) {
                        bleService.mBluetoothGatt.discoverServices();
                    }
                }
                break;
            case MSG_SET_MTU:
                // Attempt count: 0 for the first request, then one higher on each retry.
                final int setMtuCount = msg.arg1;
                if (!(bleService != null
                        && !TextUtils.isEmpty(deviceAddress)
                        && started)) {
                    break;
                }
                // An MTU success broadcast already arrived, so the retry chain ends here.
                if (mtuSet) {
                    break;
                }
                if (setMtuCount <= MAX_SET_MTU_COUNT) {
                    final String setMtuMsg = "setMtu:" + setMtuCount;
                    log.append(setMtuMsg).append(" ");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            && bleService.mBluetoothGatt != null) {
                        AppLogger.infoFormatted(BluetoothLeService.TAG, "setMtu mtu: %{public}d", BLE_MTU);
                        bleService.mBluetoothGatt.requestMtu(BLE_MTU);
                    }
                    // The next attempt is scheduled even when no request was made, for example
                    // below Lollipop or with no gatt, so those rounds still count toward the
                    // limit.
                    if (handler != null) {
                        // Removing before sending keeps at most one retry pending.
                        handler.removeMessages(MSG_SET_MTU);
                        final Message retry = handler.obtainMessage();
                        retry.what = MSG_SET_MTU;
                        retry.arg1 = setMtuCount + 1;
                        handler.sendMessageDelayed(
                                retry, DELAY_SET_MTU_RETRY);
                    }
                }
                break;
            case MSG_CLOSE:
                close();
                break;
            // Fires only if notifyState has not cleared it first, so a build that has not reached
            // MTU success within 10 s reports 2 and closes.
            case MSG_BUILD_TIMEOUT: {
                log.append("buildChannelTimeOut").append(" ");
                synchronized (lock) {
                    state = 2;
                }
                notifyState();
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * started must be set first because every guard in the receiver and handler requires it. With
     * state 0 the connect is immediate; any other state, as left by an earlier attempt, reconnects
     * after 2 s. Each call re-arms the 10 s build timeout.
     */
    public final void connect() {
        started = true;
        if (state == 0) {
            log.append("connectGatt").append(" ");
            if (bleService != null
                    && !TextUtils.isEmpty(deviceAddress)
                    && started) {
                bleService.connect(deviceAddress);
            }
        } else if (handler != null) {
            handler.removeMessages(MSG_CONNECT_GATT);
            handler.sendEmptyMessageDelayed(MSG_CONNECT_GATT, DELAY_CONNECT_GATT);
        }
        if (handler != null) {
            handler.removeMessages(MSG_BUILD_TIMEOUT);
            handler.sendEmptyMessageDelayed(
                    MSG_BUILD_TIMEOUT, DELAY_BUILD_CHANNEL_TIMEOUT);
        }
    }

    /**
     * Clears the same flags as close but does not disconnect bleService. It drops the handler for
     * good, and state is left unchanged.
     */
    public final void reset() {
        log.append("resetData").append(" ");
        started = false;
        writeCharFound = false;
        notifyCharFound = false;
        mtuSet = false;
        writeCharacteristic = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Refuses empty data and any channel that lacks either characteristic or the MTU. started is
     * logged but not checked. The write uses the no-response type, and the result is whatever
     * bleService.writeCharacteristic returns.
     */
    public final boolean sendData(String data) {
        if (TextUtils.isEmpty(data)
                || !writeCharFound
                || !notifyCharFound
                || !mtuSet) {
            AppLogger.warnFormatted(
                    TAG,
                    "channel error %{public}b %{public}b %{public}b %{public}b",
                    started,
                    writeCharFound,
                    notifyCharFound,
                    mtuSet);
            return false;
        }
        if (writeCharacteristic != null && bleService != null) {
            writeCharacteristic.setValue(data);
            writeCharacteristic.setWriteType(
                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            return bleService.writeCharacteristic(writeCharacteristic);
        } else {
            return false;
        }
    }

    /**
     * Disconnects and closes bleService, then cancels pending messages but keeps the handler, so a
     * later connect() can still schedule work. state is not touched, so that connect takes the 2 s
     * delayed path.
     */
    final void close() {
        log.append("close").append(" ");
        if (bleService != null) {
            bleService.disconnect();
            bleService.close();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        log.append("resetData").append(" ");
        started = false;
        writeCharFound = false;
        notifyCharFound = false;
        mtuSet = false;
        writeCharacteristic = null;
    }

    /**
     * The flag is cleared whether or not unregistering happened, so a second call does nothing.
     */
    public final void unregister() {
        if (receiverRegistered) {
            AppLogger.infoLog(TAG, "unregisterReceiverWithService");
            LocalBroadcastManager.getInstance(context).unregisterReceiver(gattReceiver);
        }
        receiverRegistered = false;
    }

    public static IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GATT_CONNECTED);
        intentFilter.addAction(ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(ACTION_DATA_CLIENT_SET_MTU_SUCCESS);
        return intentFilter;
    }

    /**
     * Cancelling every pending message first stops the timeout, MTU retries and discovery. Closing
     * before the listener runs means any state other than 1 reaches the listener only after the
     * link is already closed.
     */
    private void notifyState() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (state != 1) {
            close();
        }
        if (listener != null) {
            listener.onStatus(state);
        }
    }
}
