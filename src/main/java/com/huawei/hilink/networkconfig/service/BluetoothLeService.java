/*
 * Bound Android service that owns one BLE GATT connection. Clients bind through LocalBinder and
 * call connect with a device address. The shared BluetoothGattCallback then reports connection,
 * service discovery, MTU and write outcomes as local broadcasts. When discovery succeeds it caches
 * the data characteristic, which writeData fills and writes without response. Notifications from
 * the device are broadcast, and under LOCK each new one whose header matches is passed to the
 * portal data callback. connect closes any previous GATT first, and unbinding disconnects and
 * closes it.
 */
package com.huawei.hilink.networkconfig.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hilink.networkconfig.portalnetworkagent.callback.PortalBluetoothDataCallback;
import com.huawei.hilink.networkconfig.portalnetworkagent.callback.WriteDataResultCallback;
import com.huawei.hilink.networkconfig.portalnetworkagent.constant.HeaderUtils;

import java.nio.charset.Charset;
import java.util.UUID;

import app.core.AppLogger;
import app.core.CommonUtil;
import app.core.QueueGuard;

/**
 * 蓝牙服务，处理和蓝牙交互的逻辑。
 *
 */
public class BluetoothLeService extends Service {
    public static final String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * mPortalBluetoothWriteDataCallback的同步锁。
     */
    public static final Object LOCK = new Object();
    /**
     * The same binder is returned to every bind, so all clients reach this one service object.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * 连接状态。
     */
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Public and not assigned anywhere in this class; connect returns false and disconnect does
     * nothing until a caller sets it.
     */
    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothManager mBluetoothManager;
    private String mBluetoothDeviceAddress;
    /**
     * 最后一次处理成功的web认证数据的摘要
     */
    private String mLastSuccessDataDigest = null;
    /**
     * Current GATT handle. connect replaces it, each connection-state callback refreshes it with a
     * non-null gatt, and close sets it to null; every write method checks it first.
     */
    public BluetoothGatt mBluetoothGatt;
    private boolean mDataWriteSuccess;
    /**
     * Receives true or false from onCharacteristicWrite for each write the stack reports; while
     * null, results are only broadcast.
     */
    public WriteDataResultCallback mWriteCallback;
    /**
     * Filled when service discovery succeeds and the app service holds the data characteristic;
     * writeData refuses to write while it is null.
     */
    private BluetoothGattCharacteristic mDataCharacteristic;

    /**
     * 用来处理蓝牙接口回调.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        /**
         * 连接状态改变回调.
         *
         * @param gatt BluetoothGatt
         * @param status 进程请求的状态码
         * @param newState 已连接设备的端的最新连接状态
         */
        @Override
        public final void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            String intentAction;
            // Keeping the stack's gatt object means later disconnect or close act on the live
            // handle, even if close had cleared mBluetoothGatt.
            if (gatt != null) {
                mBluetoothGatt = gatt;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = "com.huawei.hilink.networkconfig.service.ACTION_GATT_CONNECTED";
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                mDataWriteSuccess = true;

                // High connection priority is requested only on Android O or later, and only with
                // a non-null gatt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && gatt != null) {
                    gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                }
                final Intent intentConnected = new Intent(intentAction);
                LocalBroadcastManager.getInstance(BluetoothLeService.this).sendBroadcast(intentConnected);
                AppLogger.infoLog(TAG, "Connected to GATT server.");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = "com.huawei.hilink.networkconfig.service.ACTION_GATT_DISCONNECTED";
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                AppLogger.infoLog(TAG, "Disconnected from GATT server.");
                final Intent intentDisconnected = new Intent(intentAction);
                LocalBroadcastManager.getInstance(BluetoothLeService.this).sendBroadcast(intentDisconnected);
            } else {
                // Intermediate states such as connecting or disconnecting are only logged and
                // produce no broadcast.
                AppLogger.infoFormatted(TAG, "BluetoothGattCallback newState = %{public}d", newState);
            }
        }

        /**
         * Service discolvery接收回调.
         *
         * @param gatt BluetoothGatt
         * @param status 进程请求的状态码
         */
        @Override
        public final void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            AppLogger.infoFormatted(TAG, "onServicesDiscovered received: %{public}d", status);
            // On a failed discovery nothing is broadcast, and mDataCharacteristic keeps whatever
            // value it had before.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                final Intent i = new Intent("com.huawei.hilink.networkconfig.service.ACTION_GATT_SERVICES_DISCOVERED");
                LocalBroadcastManager.getInstance(BluetoothLeService.this).sendBroadcast(i);
                final BluetoothGattService gattService = gatt.getService(BluetoothConfig.APP_SERVICE);
                if (gattService != null) {
                    // getCharacteristic yields null when the app service lacks this UUID, which
                    // leaves writeData returning false.
                    mDataCharacteristic = gattService.getCharacteristic(
                            UUID.fromString("00008e30-0000-1000-8000-00805f9b34fb"));
                    AppLogger.infoLog(TAG, "app discover services success ");
                } else {
                    AppLogger.errorLog(TAG, "app not find service");
                }
            }
        }

        /**
         * onCharacteristicRead的回调.
         *
         * @param gatt BluetoothGatt
         * @param characteristic gatt特征
         * @param status 进程请求的状态码
         */
        @Override
        public final void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                               final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLogger.infoLog(TAG, "onCharacteristicRead");
            }
        }

        /**
         * 特征的ONCHARACTERISTICWRITE回调.
         *
         * @param gatt BluetoothGatt
         * @param characteristic gatt特征
         * @param status 进程请求的状态码
         */
        @Override
        public final void onCharacteristicWrite(final BluetoothGatt gatt,
                                                final BluetoothGattCharacteristic characteristic, final int status) {
            if (gatt == null || characteristic == null) {
                AppLogger.warnLog(TAG, "onCharacteristicWrite param is null");
                return;
            }
            // Success broadcasts a write confirmation, carrying the write_bt_data_success extra
            // for the data characteristic UUID, and reports true. Any other status reports false
            // and sends no broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLogger.infoLog(TAG, "onCharacteristicWrite");
                broadcastUpdate("com.huawei.hilink.networkconfig.service.ACTION_DATA_CLIENT_WRITE", characteristic);
                if (mWriteCallback != null) {
                    mWriteCallback.onWriteResult(true);
                }
            } else if (mWriteCallback != null) {
                mWriteCallback.onWriteResult(false);
            }
        }

        /**
         * OnmTUChanged的回调.
         *
         * @param gatt BLE Gatt
         * @param mtu 新的 MTU 值
         * @param status 进程请求的状态码
         */
        @Override
        public final void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLogger.infoFormatted(TAG, "onMtuChanged mtu success : %{public}d", mtu);
                final Intent dataClientWriteSuccess =
                        new Intent("com.huawei.hilink.networkconfig.service.ACTION_DATA_CLIENT_SET_MTU_SUCCESS");
                // The negotiated MTU is stored in the extra as an int, not a string, so receivers
                // must read it with an int getter.
                dataClientWriteSuccess.putExtra("com.huawei.hilink.networkconfig.service.EXTRA_DATA", mtu);
                LocalBroadcastManager.getInstance(BluetoothLeService.this).sendBroadcast(dataClientWriteSuccess);
            } else {
                AppLogger.infoLog(TAG, "onMtuChanged mtu failed");
            }
        }

        /**
         * 特征更改的回调.
         *
         * @param gatt BluetoothGatt
         * @param characteristic gatt特征
         */
        @Override
        public final void onCharacteristicChanged(final BluetoothGatt gatt,
                                                  final BluetoothGattCharacteristic characteristic) {
            if (characteristic == null || gatt == null) {
                AppLogger.warnLog(TAG, "characteristic is null or gatt is null");
                return;
            }
            AppLogger.infoLog(TAG, "onCharacteristicChanged");
            // Every non-null notification is broadcast before the portal filtering below, so
            // broadcast receivers also see repeats and non-portal data.
            broadcastUpdate("com.huawei.hilink.networkconfig.service.ACTION_DATA_AVAILABLE", characteristic);
            byte[] by = characteristic.getValue();
            // LOCK covers the portal callback and mLastSuccessDataDigest together, so the
            // duplicate check, the delivery and the digest update run as one step.
            synchronized (LOCK) {
                if (mPortalBluetoothWriteDataCallback != null) {
                    // 根据序号值判断是否重复收到了上一条处理过的数据
                    String digest = HeaderUtils.getHeaderData(by);
                    // A notification whose header equals the last delivered one is dropped. The
                    // digest starts null, so the first packet is never treated as a repeat.
                    if (digest.equals(mLastSuccessDataDigest)) {
                        return;
                    }
                    // 判断上报的是否是认证有关的数据
                    if (!HeaderUtils.isMatcherHeader(by)) {
                        AppLogger.warnLog(TAG, "非网页认证数据，不处理");
                        return;
                    }
                    AppLogger.infoFormatted(TAG, "收到网页认证数据, 每个数据的序号值：%{public}s", digest);
                    // The digest is recorded only after delivery and only for data that passed the
                    // header match, so rejected packets never change the duplicate filter.
                    mPortalBluetoothWriteDataCallback.onDataReceived(by);
                    mLastSuccessDataDigest = digest;
                } else {
                    AppLogger.warnLog(TAG, "mPortalBluetoothWriteDataCallback is null");
                }
            }
        }
    };

    /**
     * 写入数据回调监听接口.
     */
    public volatile PortalBluetoothDataCallback mPortalBluetoothWriteDataCallback;

    /**
     * The portal's Bluetooth writer while a portal sign-in runs.
     */
    public volatile QueueGuard writeDataService;

    /**
     * Chooses the broadcast by characteristic UUID. The first UUID sends the payload both as UTF-8
     * text and as raw bytes, and sends nothing if the value is null or empty. The data
     * characteristic UUID sends a fixed success marker. Any other UUID is only logged, masked,
     * with no broadcast.
     */
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        final String uuidStr = characteristic.getUuid().toString();
        if ("00008e32-0000-1000-8000-00805f9b34fb".equals(uuidStr)) {
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                String value = new String(data, Charset.forName("utf-8"));
                intent.putExtra("com.huawei.hilink.networkconfig.service.EXTRA_DATA", value);
                intent.putExtra("com.huawei.hilink.networkconfig.service.SPEKE_DATA", data);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else if ("00008e30-0000-1000-8000-00805f9b34fb".equals(uuidStr)) {
            intent.putExtra("com.huawei.hilink.networkconfig.service.EXTRA_DATA", "write_bt_data_success");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            AppLogger.errorFormatted(TAG, "broadcastUpdate uuidStr: %{public}s", CommonUtil.maskSensitive(uuidStr));
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return mBinder;
    }

    /**
     * Once clients unbind, the GATT is disconnected and closed. The inherited result is false, so
     * onRebind is not called on a later bind.
     */
    @Override
    public boolean onUnbind(final Intent intent) {
        disconnect();
        close();
        return super.onUnbind(intent);
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result
     *     is reported asynchronously through the
     *     {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *     callback.
     */
    public final boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            AppLogger.errorLog(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // A malformed address makes getRemoteDevice throw IllegalArgumentException, which
        // propagates to the caller.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            AppLogger.errorLog(TAG, "Device not found. Unable to connect.");
            return false;
        }

        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        close();
        // The state becomes CONNECTING at once and turns CONNECTED or DISCONNECTED only when
        // onConnectionStateChange fires on the new handle.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        AppLogger.infoLog(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the {@code BluetoothGattCallback#onConnectionStateChange
     * (android.bluetooth.BluetoothGatt, int, int)} callback.
     */
    public final void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            AppLogger.errorLog(TAG, "BluetoothAdapter 1 not initialized");
            return;
        }
        AppLogger.infoLog(TAG, "disconnect");
        // Only requests the disconnect; the GATT stays open until close releases it.
        mBluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public final void close() {
        // A repeated call, or one made before any connect, returns at once.
        if (mBluetoothGatt == null) {
            return;
        }
        AppLogger.infoLog(TAG, "close");
        mBluetoothGatt.close();
        // With the handle null, both write methods return false and disconnect does nothing, until
        // connect or a connection callback supplies a gatt.
        mBluetoothGatt = null;
        mDataWriteSuccess = false;
    }

    /**
     * Request a write on a given {@code BluetoothGattCharacteristic}. The write result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicWrite
     * (android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to write.
     * @return 返回true表示写入请求已发起，false表示失败。
     */
    public final boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null) {
            AppLogger.errorLog(TAG, "mBluetoothGatt is null.");
            return false;
        }
        AppLogger.infoLog(TAG, "client writeCharacteristic.");
        // The boolean tells whether the stack accepted the request, not whether the peer received
        // the value.
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * 向Ble中写入字节数据.
     *
     * @param value 待写入的字节数组
     */
    public final boolean writeData(@NonNull final byte[] value) {
        if (mBluetoothGatt == null || mDataCharacteristic == null) {
            AppLogger.errorLog(TAG, "mBluetoothGatt is null");
            return false;
        }
        final int length = value.length;
        AppLogger.infoFormatted(TAG, "写入数据的长度 %{public}d", length);
        // The write type is set on every call, so each value goes out as a write without response,
        // whatever type the characteristic had before.
        mDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        mDataCharacteristic.setValue(value);
        return mBluetoothGatt.writeCharacteristic(mDataCharacteristic);
    }

    /**
     * 用于客户端绑定服务.
     */
    public final class LocalBinder extends Binder {
        /**
         * Hands bound clients the service instance itself, so they call connect and writeData
         * directly.
         */
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }
}
