/*
 * Runs the Bluetooth LE connection to a speaker device, negotiates a SPEKE session key where the
 * device needs one, and turns the device's replies into calls on a result listener. Binding the
 * service leads to initBluetoothAndConnect, which connects bleLink; its onStatus reports then
 * either start negotiation through message 1006 or go straight to onBleConnected. Failed connects
 * either reconnect directly or rescan through message 1005, with the scan results coming back in
 * onDevicesFound and onComplete. All timed steps run as messages through one handler that
 * clearMessages nulls, so after any teardown every later send through it is skipped. Incoming
 * packets reach dataReceiver, which parses the header, joins split packages, decrypts them and
 * passes the device status on to handleStatusResponse.
 */
package app.core;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.device.DeviceProdIdUtil;
import com.huawei.hilink.networkconfig.entity.BleControlInfoEntity;
import com.huawei.hilink.networkconfig.entity.BleSpekeData;
import com.huawei.hilink.networkconfig.service.BluetoothLeService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理音箱状态回调
 */
public class BleSpekeConnector implements BleConnectionStateListener, DeviceScanCallback {
    public static final String TAG = BleSpekeConnector.class.getSimpleName();

    /**
     * Static, so scheduleSendTimeout is serialized across every instance of this class, not only
     * within one.
     */
    private static final Object lock = new Object();

    // ble通道的管理类
    public BleGattChannel bleLink;

    /**
     * Used to unbind the service, to get the LocalBroadcastManager and to initialize the scanner;
     * release sets it to null.
     */
    public Activity activity;

    // 结果返回的监听器
    private BleSpekeResultListener listener;

    /**
     * Replaced by the first device that a rescan finds, so the MAC and SN used later can come from
     * the scan result. isSpeke decides both the negotiation path and the receiver's parsing
     * branch.
     */
    AddDeviceInfo deviceInfo;

    /**
     * 标识音箱蓝牙连接失败，是否需要重新走扫描流程
     */
    private boolean needScanOnFail;

    /**
     * Cleared at the start of every scan in case 1005 and set by the first non-empty result, so
     * later results and the abort limit in onComplete are ignored once a device is found.
     */
    private boolean scanSucceeded;

    /**
     * 扫描次数计数，用于记录总共进行了几次扫描
     */
    private int scanCount;

    /**
     * 连接失败计数，主要为了控制重新走扫描流程的时候，当前进行的是第几次扫描
     * 务必在扫描成功后清零
     */
    public AtomicInteger connectFailCount;

    /**
     * 蓝牙通道建立失败次数，在状态回调里加1
     */
    public AtomicInteger negotiateFailCount;

    /**
     * 状态码，硬件返回的状态
     */
    private String statusCode;

    /**
     * Set only when onStatus reports a connect; it is never cleared in this class and is one of
     * the two preconditions for arming the send timeout.
     */
    private boolean connectRequested;

    /**
     * Cleared by clearData; it must be true, together with connectRequested, before the send
     * timeout is armed or case 1003 asks for a send.
     */
    public boolean dataReady;

    /**
     * 标识当前是否正在进行蓝牙扫描
     */
    public AtomicBoolean scanInProgress;

    /**
     * Null until negotiation succeeds. While it is null, encrypted packets are not decrypted, and
     * onResponse takes a non-null value to mean that negotiation is finished.
     */
    private ByteArrayWrapper spekeCipher;

    /**
     * Counts attempts made through message 1006; once it reaches 3, the next 1006 becomes a 1004
     * failure, so at most three attempts run.
     */
    private int speckeRetryCount = 0;

    /**
     * Created lazily in onResponse; its entitiesByType map also holds the split packages that the
     * receiver collects, keyed by token.
     */
    public BleDataSender spekeSender;

    /**
     * Negotiation payloads already written to the device, matched by exact string so that a
     * repeated payload is sent only once; clearData empties it.
     */
    private List<String> sentPayloads = new ArrayList<>(10);

    /**
     * Created once in startNegotiation and reused for every later attempt.
     */
    NegotiateCallback negotiateCallback;

    /**
     * Returned by SpekeNegotiator.startNegotiate and needed by cancelNegotiate; clearData nulls it
     * only after cancelling.
     */
    String spekeSessionId;

    private final Handler.Callback handlerCallback = new HandlerCallback(this);

    /**
     * clearMessages removes every pending message and sets this to null, which is why callers
     * null-check it and why isHandlerReady fails after a teardown.
     */
    public Handler handler = new Handler(handlerCallback);

    /**
     * For a SPEKE device, each data-available broadcast carries one packet: 7 header bytes
     * followed by a body. Complete packets are parsed at once, while split ones are stored by
     * token until all of them have arrived.
     */
    public final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent safeIntent) {
            if (safeIntent == null) {
                return;
            }
            SafeIntent intent = new SafeIntent(safeIntent);
            String action = intent.getAction();
            // For a device that is not SPEKE, no packet parsing happens; the plain EXTRA_DATA
            // string goes straight to handleStatusResponse.
            if ("com.huawei.hilink.networkconfig.service.ACTION_DATA_AVAILABLE".equals(action)) {
                if (deviceInfo != null && deviceInfo.isSpeke()) {
                    byte[] packets = intent.getByteArrayExtra("com.huawei.hilink.networkconfig.service.SPEKE_DATA");
                    // The fields are read into locals once, so the whole parse uses the same
                    // sender and cipher even if clearData nulls the fields while it runs.
                    BleDataSender sender = spekeSender;
                    ByteArrayWrapper cipher = spekeCipher;
                    // 得到解析后的数据向量
                    AppLogger.infoLog(BleDataSender.TAG, "start parse data");
                    BleControlInfoEntity data;
                    // A packet shorter than the 7-byte header leaves data null, so only a warning
                    // is logged and the method returns at the empty-result check.
                    if (packets != null && packets.length >= 7) {
                        data = new BleControlInfoEntity();
                        // 前7个字节为包头，其后为数据体
                        byte header = packets[0];
                        // The high nibble of byte 0 is the version and the low nibble is the
                        // message type, so 0x21 gives version 2 and type 1. The & 0xff masks below
                        // turn signed bytes into values from 0 to 255, while the encryption type
                        // keeps its sign.
                        data.setVersion(header >> 4 & 0xf);
                        data.setMessageType(header & 0xf);
                        data.setToken(packets[1] & 0xff);
                        data.setPackageTotalNum(packets[2] & 0xff);
                        data.setPackageIndex(packets[3] & 0xff);
                        data.setReserved(packets[4] & 0xff);
                        data.setEncryptedType(packets[5]);
                        data.setResponseCode(packets[6] & 0xff);
                        // The body is everything after the header; a packet of exactly 7 bytes
                        // gives an empty body.
                        int bodyLength = packets.length - 7;
                        byte[] body = new byte[bodyLength];
                        System.arraycopy(packets, 7, body, 0, bodyLength);
                        // A total other than 1 marks a split message. The raw, still-encrypted
                        // body is stored as appData so that the pieces can be joined and decrypted
                        // as a whole later.
                        if (data.getPackageTotalNum() != 1) {
                            data.setAppData(body);
                            AppLogger.warnLog(BleDataSender.TAG, "current pkg is not a complete pkg don't continue");
                        } else {
                            AppLogger.infoFormatted(BleDataSender.TAG, "decrypt data type is %{public}d",
                                    data.getEncryptedType());
                            // Types 1 and 2 are encrypted with the SPEKE cipher and any other type
                            // is plaintext. With no cipher, parseResponse is not called, so no
                            // appData is set from this packet.
                            if (data.getEncryptedType() == 1 || data.getEncryptedType() == 2) {
                                if (cipher == null) {
                                    AppLogger.warnLog(BleDataSender.TAG, "security cipher is null");
                                } else {
                                    AppLogger.infoLog(BleDataSender.TAG, "use speke cipher decrypt");
                                    body = SpekeNegotiator.decryptData(cipher, body);
                                    BleDataSender.parseResponse(data, body);
                                }
                            } else {
                                BleDataSender.parseResponse(data, body);
                            }
                        }
                    } else {
                        AppLogger.warnLog(BleDataSender.TAG, "response data is invalid");
                        data = null;
                    }
                    // 将数据体转为数据返回，供外部进行使用
                    String result = "";
                    if (data == null) {
                        AppLogger.warnLog(BleDataSender.TAG, "package can't not parse");
                    } else if (data.getPackageTotalNum() == 1) {
                        AppLogger.infoLog(BleDataSender.TAG, "package is not split, parse and handleCallback");
                        int type = data.getMessageType();

                        String responseData = "";
                        byte[] appData = data.getAppData();
                        if (appData != null) {
                            responseData = new String(appData, StandardCharsets.UTF_8);
                        }

                        // Only message types 1 (RSP) and 2 (RPT) produce a result; any other type
                        // leaves it empty, and the method stops at the empty-result check.
                        switch (type) {
                            case 0x01:
                                AppLogger.infoLog(BleDataSender.TAG, "messageType = RSP");

                                result = responseData;
                                break;
                            case 0x02:
                                AppLogger.infoLog(BleDataSender.TAG, "messageType = RPT");

                                result = responseData;
                                break;
                            default:
                                AppLogger.infoLog(BleDataSender.TAG, "do nothing");
                                break;
                        }
                    } else {
                        // 数据被分包，按token收集分包后再组装
                        AppLogger.infoLog(BleDataSender.TAG, "assembleResponsePackage");

                        // Packages of one message share a token; the first one to arrive creates
                        // the list for it in the sender's map.
                        int token = data.getToken();
                        if (sender.entitiesByType.containsKey(token)) {
                            List<BleControlInfoEntity> tokenPackages = sender.entitiesByType.get(token);
                            if (tokenPackages != null) {
                                tokenPackages.add(data);
                            }
                        } else {
                            List<BleControlInfoEntity> tokenPackages = new ArrayList<>(10);
                            tokenPackages.add(data);
                            sender.entitiesByType.put(token, tokenPackages);
                        }

                        List<BleControlInfoEntity> spekeData = sender.entitiesByType.get(token);
                        // Assembly starts once the count reaches the declared total. For example,
                        // with a total of 3 and packages arriving with indexes 0, 2 and 1, the
                        // third arrival makes the size 3, and the list is then sorted by index and
                        // its bodies joined. A declared total of 0 also passes, so that package is
                        // assembled alone.
                        if (spekeData != null && spekeData.size() >= data.getPackageTotalNum()
                                && spekeData.size() > 0) {
                            AppLogger.infoLog(BleDataSender.TAG, "doAssembleResponsePackage");
                            if (spekeData.isEmpty()) {
                                AppLogger.warnLog(BleDataSender.TAG, "current package list is empty");
                            } else {
                                // The first package to arrive, read before sorting, supplies the
                                // encryption type and receives the parsed response.
                                BleControlInfoEntity receiveData = spekeData.get(0);
                                if (receiveData == null) {
                                    AppLogger.warnLog(BleDataSender.TAG, "entity is empty");
                                } else {
                                    BleDataSender.sortByPackageIndex(spekeData);
                                    byte[] merged = BleDataSender.concatAppData(spekeData);
                                    AppLogger.infoFormatted(BleDataSender.TAG, "decrypt type is %{public}s",
                                            receiveData.getEncryptedType());
                                    boolean encrypted = receiveData.getEncryptedType() == 1
                                            || receiveData.getEncryptedType() == 2;
                                    // With an encrypted type and no cipher, the packages stay in
                                    // the map under their token and the result stays empty.
                                    if (encrypted && cipher == null) {
                                        AppLogger.errorLog(BleDataSender.TAG, "can't get speke cipher, return");
                                    } else {
                                        if (encrypted) {
                                            merged = SpekeNegotiator.decryptData(cipher, merged);
                                        }
                                        if (merged == null) {
                                            AppLogger.warnLog(BleDataSender.TAG, "parsed data is null");
                                        } else {
                                            AppLogger.infoFormatted(BleDataSender.TAG, "decrypted data length : %{public}d",
                                                    merged.length);
                                            BleDataSender.parseResponse(receiveData, merged);
                                            byte[] appData = receiveData.getAppData();
                                            if (appData != null) {
                                                result = new String(appData, StandardCharsets.UTF_8);
                                            }
                                            // The token's entry is removed only after the joined
                                            // data decrypts, so the same token can start a new
                                            // message afterwards.
                                            sender.entitiesByType.remove(receiveData.getToken());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (TextUtils.isEmpty(result)) {
                        AppLogger.warnLog(TAG, "speke response data invalid");
                        return;
                    }

                    // judge device status
                    String status = parseStatusCode(result);
                    if (!TextUtils.isEmpty(status)) {
                        handleStatusResponse(BleSpekeConnector.this, status);
                    }

                    try {
                        SpekeNegotiator.processReceiveMessage(deviceInfo.getSn(), new JSONObject(result));
                    } catch (JSONException e) {
                        AppLogger.errorLog(TAG, "process receive message error");
                    }
                    return;
                }
                handleStatusResponse(BleSpekeConnector.this,
                        intent.getStringExtra("com.huawei.hilink.networkconfig.service.EXTRA_DATA"));
                return;
            }
            // A write confirmation is only logged; nothing else here reacts to it.
            if ("com.huawei.hilink.networkconfig.service.ACTION_DATA_CLIENT_WRITE".equals(action)) {
                AppLogger.infoLog(TAG, "app write data success.");
                return;
            }
            AppLogger.warnLog(TAG, "other action do nothing");
        }
    };

    /**
     * Reads the integer field "status" and returns it as text, so {"status":3} gives "3"; text
     * that is not valid JSON, or that has no integer status, gives an empty string.
     */
    private static String parseStatusCode(String data) {
        try {
            JSONObject response = new JSONObject(data);
            String status = String.valueOf(response.getInt("status"));
            if (!TextUtils.isEmpty(status)) {
                return status;
            }

            AppLogger.warnLog(TAG, "get config state error.");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "get config state exception.");
        }

        return "";
    }

    /**
     * Only a BluetoothLeService.LocalBinder is accepted; its service is shared with bleLink before
     * initialization and connection start, and any other binder is ignored.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            AppLogger.infoLog(TAG, "onServiceConnected");
            if (service instanceof BluetoothLeService.LocalBinder) {
                bleService = ((BluetoothLeService.LocalBinder) service).getService();

                if (bleLink != null) {
                    bleLink.bleService = bleService;
                }

                initBluetoothAndConnect(BleSpekeConnector.this);
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            AppLogger.infoLog(TAG, "onServiceDisconnected");
            // Only this reference is cleared; bleLink keeps the service it was given.
            bleService = null;
        }
    };

    // 对蓝牙的管理类
    private BluetoothLeService bleService;

    /**
     * Volatile because callbacks arrive from other threads; each handler message, scan callback
     * and listener call checks it, and clearData clears it.
     */
    public volatile boolean running;

    /**
     * release unbinds only while this is true.
     */
    public boolean serviceBound;

    /**
     * unregisterReceiver unregisters dataReceiver only while this is true.
     */
    public boolean receiverRegistered;

    /**
     * 构造函数
     *
     * @param activity   用于蓝牙通信
     * @param deviceInfo 音箱设备的信息类
     * @param listener   设置结果返回的监听器
     */
    public BleSpekeConnector(Activity activity, @NonNull AddDeviceInfo deviceInfo, BleSpekeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.deviceInfo = deviceInfo;

        // The channel starts with the MAC from the given device info; a later scan result can
        // replace that address before a reconnect.
        this.bleLink = new BleGattChannel(activity, deviceInfo.getMac(), this);

        // Chosen by product id; it decides whether a failed connect rescans first and whether the
        // send timeout is 132 or 52 seconds.
        this.needScanOnFail = DeviceProdIdUtil.isNeedScanWhenConnectFailed(deviceInfo.getProdId());
    }

    /**
     * Always returns false. When running is false, every message is dropped without action.
     */
    private boolean dispatchMessage(android.os.Message msg) {
        // 已经不在运行，直接返回
        if (!running) {
            return false;
        }

        switch (msg.what) {
            case 1001: {
                abortConnect();
                break;
            }
            // Send timeout: the handler is cleared first so nothing more is queued, and the link
            // is marked disconnected under its lock before it is closed; the listener then gets
            // onCancel.
            case 1002:
                clearMessages();
                if (bleLink != null) {
                    synchronized (bleLink.lock) {
                        bleLink.state = BluetoothProfile.STATE_DISCONNECTED;
                    }
                    bleLink.close();
                }
                if (listener != null && running) {
                    AppLogger.infoLog(TAG, "callbackSendBleDataFailed");
                    listener.onCancel();
                }
                break;
            // Re-arms the send timeout and, when data is ready, asks the config helper's timer
            // handler to send through message 1034.
            case 1003:
                AppLogger.infoLog(TAG, "获取注册信息成功");
                scheduleSendTimeout();
                if (running && dataReady) {
                    AppLogger.infoLog(TAG, "尝试发送数据");
                    BleDataConfigHelper helper = BleDataConfigHelper.getInstance();
                    if (helper.timerHandler != null) {
                        helper.timerHandler.sendEmptyMessage(1034);
                    }
                }
                break;
            // Same teardown as case 1002, but the listener is told onFailure; this is the common
            // end of the negotiation and PIN failures.
            case 1004:
                clearMessages();
                if (bleLink != null) {
                    synchronized (bleLink.lock) {
                        bleLink.state = BluetoothProfile.STATE_DISCONNECTED;
                    }
                    bleLink.close();
                }
                if (listener != null && running) {
                    AppLogger.infoLog(TAG, "callbackSendBleDataFailed");
                    // 返回发送数据失败的状态
                    listener.onFailure();
                }
                break;
            // A scan request is ignored while a scan is already in progress; if Bluetooth
            // initialization fails, the whole connect is aborted.
            case 1005: {
                boolean isScanning = scanInProgress != null && scanInProgress.get();
                AppLogger.infoFormatted(TAG, "bleScan %{public}b", isScanning);
                // 当前还未进行蓝牙扫描
                if (deviceInfo != null && !isScanning) {
                    if (BleScanManager.getInstance().initBluetooth(activity, false, null)) {
                        scanCount++;

                        if (scanInProgress != null) {
                            scanInProgress.set(true);
                        }

                        scanSucceeded = false;
                        AppLogger.infoFormatted(TAG, "开始扫描音箱%{public}d", scanCount);
                        String scanLog = "scan:" + scanCount;

                        if (bleLink != null) {
                            bleLink.log.append(scanLog).append(" ");
                        }

                        // 使用设备SN过滤
                        BleScanManager.getInstance().init();
                        ScanFilter filter = new ScanFilter();
                        filter.sn = deviceInfo.getDeviceSn();
                        BleScanManager.getInstance().scanFilter = filter;
                        BleScanManager.getInstance().scanDelayMs = 8000;
                        BleScanManager.getInstance().isScanning = true;
                        BleScanManager.getInstance().scanBleDevice(BleSpekeConnector.this);
                    } else {
                        // 初始化失败

                        AppLogger.infoLog(TAG, "音箱蓝牙初始化失败");
                        abortConnect();
                    }
                }
                break;
            }

            // One negotiation attempt. A fourth request, or a missing device info, ends in failure
            // through message 1004.
            case 1006: {
                if (speckeRetryCount >= 3) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1004);
                    }
                    break;
                }

                if (deviceInfo == null) {
                    AppLogger.warnLog(TAG, "device info is null");
                    if (handler != null) {
                        handler.sendEmptyMessage(1004);
                    }
                    break;
                }

                speckeRetryCount++;
                AppLogger.infoFormatted(TAG, "start create speke %{public}d", speckeRetryCount);

                // The attempt itself runs as a task on TaskExecutor, off the handler's thread.
                TaskExecutor.execute(new CacheRefreshTask(this));
                break;
            }
            default:
                break;
        }
        return false;
    }

    private final class NegotiateCallback implements UpgradeCallback {
        @Override
        public void onSuccess(ByteArrayWrapper cipher) {
            AppLogger.infoLog(TAG, "negotiate speke success");
            // The cipher is stored before onBleConnected, because that method hands spekeCipher to
            // the config helper for sending.
            spekeCipher = cipher;
            onBleConnected();
        }

        @Override
        public void onError(CodedException exception) {
            AppLogger.warnFormatted(TAG, "negotiate speke error, return code = %{public}d", exception.errorCode);

            if (!isHandlerReady(BleSpekeConnector.this)) {
                AppLogger.warnLog(TAG, "negotiate failure, can't continue");
                return;
            }

            AppLogger.infoLog(TAG, "negotiate failure, retry negotiate");
            // Error code -1 reinitializes SPEKE and retries after 200 ms, while other codes retry
            // at once; both paths go through 1006, so the three-attempt limit applies.
            if (exception.errorCode == -1) {
                initSpeke();

                handler.sendEmptyMessageDelayed(1006, 200L);
            } else {
                handler.sendEmptyMessage(1006);
            }
        }

        @Override
        public void onResponse(@NonNull JSONObject data) {
            // Once a cipher exists, each further negotiation message triggers onBleConnected
            // again, which queries the status or starts a send.
            if (spekeCipher != null) {
                // 如果已经协商完成，再次有消息过来则直接返回
                onBleConnected();
                return;
            }

            String text = data.toString();
            AppLogger.infoFormatted(TAG, "negotiate speke toPeerData, data length = %{public}d", text.length());

            boolean sent = false;
            if (!sentPayloads.isEmpty() && sentPayloads.contains(text)) {
                sent = true;
            }

            if (sent) {
                AppLogger.warnLog(TAG, "negotiate speke toPeerData, data had send");
                return;
            }

            sentPayloads.add(text);

            // The sender wraps bleLink and is created on the first outgoing payload; the receiver
            // relies on it for its package map.
            if (spekeSender == null) {
                spekeSender = new BleDataSender(bleLink);
            }

            spekeSender.sendData(new BleSpekeData(text, "speke", null));
        }
    }

    /**
     * Unbinds only if bound and the activity is still there; the flags and activity are reset
     * either way.
     */
    public final void release() {
        // unregisterReceiver must run before this, since it passes activity to
        // LocalBroadcastManager and activity is nulled here.
        if (serviceBound && activity != null) {
            AppLogger.infoLog(TAG, "unbindBluetoothLeService");
            activity.unbindService(serviceConnection);
        }

        serviceBound = false;
        activity = null;
    }

    /**
     * Only the first non-empty result of a scan is used; later calls, or calls after stopping, do
     * nothing.
     */
    @Override
    public final void onDevicesFound(List<AddDeviceInfo> devices) {
        if (running && !scanSucceeded) {
            if (devices == null || devices.isEmpty()) {
                return;
            }

            AppLogger.infoLog(TAG, "音箱扫描成功");
            if (bleLink != null) {
                bleLink.log.append("scanSuccess").append(" ");
            }

            scanSucceeded = true;
            deviceInfo = devices.get(0);

            // The scan is cancelled and the connect-failure count reset, so the next series of
            // failed connects starts counting from zero.
            BleScanManager.getInstance().cancelBleScan();

            if (connectFailCount != null) {
                connectFailCount.set(0);
            }

            if (scanInProgress != null) {
                scanInProgress.set(false);
            }

            // The channel is pointed at the MAC of the device just found before it connects.
            bleLink.deviceAddress = deviceInfo.getMac();
            bleLink.connect();
        }
    }

    /**
     * Called when a scan ends. Each call increments connectFailCount, and the call that raises it
     * to 5 aborts unless a device was already found or the connector has stopped. Below that,
     * another scan is queued. If the counter is null, no limit applies and every completion
     * rescans.
     */
    @Override
    public final void onComplete() {
        if (scanInProgress != null) {
            scanInProgress.set(false);
        }

        if (connectFailCount != null && connectFailCount.incrementAndGet() >= 5) {
            if (!running || scanSucceeded) {
                return;
            }
            AppLogger.infoLog(TAG, "蓝牙通道建立失败，重新扫描失败");
            abortConnect();
        } else if (handler != null && running) {
            // 去扫描音箱
            AppLogger.infoFormatted(TAG, "音箱再次扫描 %{public}d", scanCount);

            if (bleLink != null) {
                bleLink.log.append("scanAgain").append(" ");
            }

            // Removing any queued scan first keeps at most one scan request pending.
            handler.removeMessages(1005);
            handler.sendEmptyMessage(1005);
        }
    }

    /**
     * Ble连接成功回调后执行的方法
     */
    private void onBleConnected() {
        // Sending counts as in progress when the helper's device task has a loop task that is not
        // stopped.
        BleDataConfigHelper helper = BleDataConfigHelper.getInstance();
        boolean isRunning = false;
        if (helper.btDeviceTask != null) {
            BtDataSender dataSender = helper.btDeviceTask;
            if (dataSender.loopTask != null && !dataSender.loopTask.stopped) {
                isRunning = true;
            }
        }
        boolean isNotRunning = !isRunning;

        AppLogger.infoFormatted(TAG, "蓝牙通道建立成功 是否在发送数据 %{public}b", !isNotRunning);
        // 只有当没有其他线程在发送数据，且还未收到状态码时，才尝试发送数据
        if (!TextUtils.isEmpty(statusCode) || !isNotRunning) {
            AppLogger.infoLog(TAG, "蓝牙通道建立成功,查询下设备状态");

            queryDeviceStatus();
        } else {
            scheduleSendTimeout();

            if (running && bleLink != null) {
                AppLogger.infoLog(TAG, "蓝牙通道建立成功 尝试发送一次数据");
                // The negotiated cipher and this channel are handed to the shared config helper,
                // which performs the actual send when it gets message 1034.
                BleDataConfigHelper.getInstance().deviceTypeInfo = spekeCipher;

                BleDataConfigHelper sendHelper = BleDataConfigHelper.getInstance();
                sendHelper.btChannelWrapper = bleLink;
                // No send is started while the helper's own status counts as a failure.
                if (!sendHelper.isFailureStatus(sendHelper.status) && sendHelper.timerHandler != null) {
                    sendHelper.timerHandler.sendEmptyMessage(1034);
                }
            }
        }
    }

    /**
     * 添加发送数据的超时回调
     */
    private void scheduleSendTimeout() {
        // Arms message 1002 only when the connector is running, a connect was reported and data is
        // ready; any earlier timeout is removed, so each call restarts the countdown.
        synchronized (lock) {
            boolean isRunning = handler != null && running;

            if (!isRunning) {
                return;
            }

            if (!connectRequested ||
                    !dataReady) {
                return;
            }

            if (handler == null) {
                return;
            }

            AppLogger.infoLog(TAG, "开始发送数据");
            // 清除配网超时的监听，重新添加
            handler.removeMessages(1002);

            long sendTimeout;

            // Devices that rescan on failure get 132000 ms, since a rescan adds time; others get
            // 52000 ms.
            if (needScanOnFail) {
                sendTimeout = 132000L;
            } else {
                sendTimeout = 52000L;
            }

            handler.sendEmptyMessageDelayed(1002, sendTimeout);
        }
    }

    /**
     * 释放蓝牙的资源
     */
    public final void cleanBT() {
        // Marks the link disconnected under its lock, then closes it; a scan is cancelled only for
        // products that rescan on failure.
        AppLogger.infoLog(TAG, "closeBle");
        if (bleLink != null) {
            synchronized (bleLink.lock) {
                bleLink.state = BluetoothProfile.STATE_DISCONNECTED;
            }
            bleLink.close();
        }

        boolean shouldRescan = needScanOnFail;

        if (shouldRescan) {
            BleScanManager.getInstance().cancelBleScan();
        }
    }

    /**
     * Resets all session state so that no callback acts on it again: the handler is cleared,
     * running is set false and the listener dropped.
     */
    public final void clearData() {
        AppLogger.infoLog(TAG, "clearData");
        clearMessages();
        if (bleLink != null) {
            bleLink.reset();
        }

        listener = null;
        negotiateFailCount = null;
        running = false;
        dataReady = false;
        spekeSender = null;
        // Must run before spekeSessionId is nulled, since cancelling needs the session id.
        cancelNegotiate();
        SpekeNegotiator.reset();
        spekeSessionId = null;
        spekeCipher = null;
        sentPayloads.clear();
        speckeRetryCount = 0;
        negotiateCallback = null;
    }

    /**
     * 清除所有的消息
     */
    private void clearMessages() {
        // The handler is nulled, not just emptied, so this connector cannot schedule any more
        // messages.
        if (handler != null) {
            AppLogger.infoLog(TAG, "clearMessages");
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * cancel negotiate
     */
    public final void cancelNegotiate() {
        // With no session started there is nothing to cancel, so only a warning is logged.
        if (TextUtils.isEmpty(spekeSessionId)) {
            AppLogger.warnLog(TAG, "speke session id is null");
            return;
        }

        boolean result = SpekeNegotiator.cancelNegotiate(spekeSessionId);
        if (result) {
            AppLogger.infoLog(TAG, "cancel negotiate success");
            return;
        }
        AppLogger.warnLog(TAG, "cancel negotiate error");
    }

    /**
     * 快速配网异常情况，终止配网流程，返回结果
     */
    private void abortConnect() {
        // Clears pending messages, closes the link as disconnected and, if still running, reports
        // onSuccess to the listener.
        clearMessages();

        // 清除正在进行的连接
        if (bleLink != null) {
            synchronized (bleLink.lock) {
                bleLink.state = BluetoothProfile.STATE_DISCONNECTED;
            }
            bleLink.close();
        }

        boolean isRunning = listener != null && running;
        if (isRunning) {
            listener.onSuccess();
        }
    }

    /**
     * 查询设备状态，判断是否已经配网完成
     */
    private void queryDeviceStatus() {
        // Sends the plain GETSTATUS command over the link; the reply comes back through
        // dataReceiver.
        if (!running) {
            return;
        }

        if (bleLink == null) {
            return;
        }

        AppLogger.infoLog(TAG, "查询状态");
        bleLink.sendData("GETSTATUS");
    }

    /**
     * Runs only for SPEKE devices and initializes the negotiator with the user id and device id.
     */
    public final void initSpeke() {
        if (deviceInfo != null && deviceInfo.isSpeke()) {
            AppLogger.infoLog(TAG, "init speke component");
            SpekeNegotiator.initSpeke(UidManager.getInstance().getUid(), DeviceId.getDeviceId());
        }
    }

    /**
     * Needs activity to still be set, so it runs before release; the channel's own registration is
     * also removed.
     */
    public final void unregisterReceiver() {
        if (receiverRegistered) {
            AppLogger.infoLog(TAG, "unregisterReceiverWithService");
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(dataReceiver);
        }
        this.receiverRegistered = false;

        if (this.bleLink != null) {
            this.bleLink.unregister();
        }
    }

    /**
     * create a intent filter
     *
     * @return intent filter
     */
    public static IntentFilter createReceiverFilter() {
        // Matches exactly the two actions that dataReceiver handles.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.hilink.networkconfig.service.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.huawei.hilink.networkconfig.service.ACTION_DATA_CLIENT_WRITE");
        return intentFilter;
    }

    /**
     * 蓝牙连接状态的回调方法
     *
     * @param status 连接状态
     */
    @Override
    public final void onStatus(int status) {
        // Status 1 is a connect; statuses 2, 3 and 4 are connect failures, and every other status
        // is ignored.
        switch (status) {
            // 连接成功
            case 1: {
                connectRequested = true;
                // SPEKE devices negotiate through message 1006 before anything is sent; other
                // devices go straight to onBleConnected.
                if (deviceInfo != null && deviceInfo.isSpeke()) {
                    boolean isRunning = handler != null && running;
                    if (isRunning) {
                        handler.sendEmptyMessage(1006);
                    }
                } else {
                    onBleConnected();
                }
                break;
            }
            // 连接失败
            case 2:
            case 3:
            case 4: {
                // Failures are counted only until a status code arrives, and the sixth failure,
                // where the count goes above 5, aborts the connect.
                if (TextUtils.isEmpty(statusCode)) {
                    // 尝试音箱重新连接次数加1
                    if (negotiateFailCount != null && negotiateFailCount.incrementAndGet() > 5) {
                        AppLogger.warnFormatted(TAG, "蓝牙通道建立失败，已经尝试了最大次数 %{public}d", 5);
                        abortConnect();
                        return;
                    }
                }

                if (bleLink != null && handler != null && running) {
                    AppLogger.infoLog(TAG, "蓝牙通道建立失败，再次建立");
                    // Products that need a rescan queue message 1005; the others reconnect to the
                    // same address at once.
                    if (needScanOnFail) {
                        AppLogger.infoLog(TAG, "先去扫描音箱");

                        if (bleLink != null) {
                            bleLink.log.append("startBleScan").append(" ");
                        }

                        if (handler != null) {
                            handler.removeMessages(1005);
                            handler.sendEmptyMessage(1005);
                        }
                    } else {
                        bleLink.connect();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 处理状态码
     *
     * @param connector 代理connector对象
     * @param jsonData  硬件返回的数据
     */
    static void handleStatusResponse(BleSpekeConnector connector, String jsonData) {
        // When a status is found, the raw JSON is logged into the channel, saved as statusCode,
        // and the helper's send tasks are stopped.
        String status = WifiPsdUtils.parseStatusCode(jsonData);
        if (!TextUtils.isEmpty(status)) {
            if (connector.bleLink != null) {
                connector.bleLink.log.append(jsonData).append(" ");
            }
            connector.statusCode = jsonData;
            AppLogger.infoFormatted(TAG, "收到音箱状态码 ：%{public}s", jsonData);
            BleDataConfigHelper.getInstance().stopTasks();
        }

        // Any reply cancels the pending abort and the send timeout.
        if (connector.handler != null) {
            // 移除快速配网中使用的消息
            connector.handler.removeMessages(1001);
            connector.handler.removeMessages(1002);
        }

        String deviceStatus = WifiUtils.getStatusCode(jsonData);
        if (!TextUtils.isEmpty(deviceStatus)) {
            AppLogger.infoFormatted(TAG, "查询状态成功 %{public}s", deviceStatus);

            if (connector.listener != null && connector.running) {
                // Status "1" restarts sending if nothing is sending. Any other status stops the
                // sending, replaces statusCode with that status and reports it through onError.
                if ("1".equals(deviceStatus)) {
                    BleDataConfigHelper helper = BleDataConfigHelper.getInstance();
                    boolean isRunning = false;
                    if (helper.btDeviceTask != null) {
                        BtDataSender dataSender = helper.btDeviceTask;
                        if (dataSender.loopTask != null && !dataSender.loopTask.stopped) {
                            isRunning = true;
                        }
                    }
                    boolean isNotRunning = !isRunning;
                    if (isNotRunning) {
                        // 不在发送数据，继续发送
                        AppLogger.infoLog(TAG, "需要继续发送数据");

                        BleDataConfigHelper configHelper = BleDataConfigHelper.getInstance();
                        if (configHelper.timerHandler != null) {
                            configHelper.timerHandler.sendEmptyMessage(1034);
                        }
                    }
                } else {
                    BleDataConfigHelper helper = BleDataConfigHelper.getInstance();
                    boolean isRunning = false;
                    if (helper.btDeviceTask != null) {
                        BtDataSender dataSender = helper.btDeviceTask;
                        if (dataSender.loopTask != null && !dataSender.loopTask.stopped) {
                            isRunning = true;
                        }
                    }
                    if (isRunning) {
                        AppLogger.infoLog(TAG, "需要停止发送数据");
                        BleDataConfigHelper.getInstance().stopTasks();
                    }

                    AppLogger.infoFormatted(TAG, "处理状态 %{public}s", deviceStatus);
                    connector.statusCode = deviceStatus;
                    connector.listener.onError(deviceStatus);
                }
            }
        } else {
            // If no device status can be read, the raw JSON itself goes to onError.
            if (connector.listener != null && connector.running) {
                connector.listener.onError(jsonData);
            }
        }
    }

    /**
     * 初始化蓝牙，并开始连接
     */
    static void initBluetoothAndConnect(BleSpekeConnector connector) {
        // Does nothing without a bound service. The BluetoothManager is fetched lazily from the
        // service, and the channel connects only once a BluetoothAdapter is obtained.
        AppLogger.infoLog(TAG, "开始连接设备");

        BluetoothLeService service = connector.bleService;
        if (service != null) {
            boolean result;
            if (service.mBluetoothManager == null) {
                Object systemService = service.getSystemService(Context.BLUETOOTH_SERVICE);
                if (systemService instanceof BluetoothManager) {
                    service.mBluetoothManager = (BluetoothManager) systemService;
                }
            }
            if (service.mBluetoothManager == null) {
                AppLogger.errorLog(BluetoothLeService.TAG, "Unable to initialize BluetoothManager.");
                result = false;
            } else {
                service.mBluetoothAdapter = service.mBluetoothManager.getAdapter();
                if (service.mBluetoothAdapter != null) {
                    result = true;
                } else {
                    AppLogger.errorLog(BluetoothLeService.TAG, "Unable to obtain a BluetoothAdapter.");
                    result = false;
                }
            }
            AppLogger.infoFormatted(TAG, "初始化蓝牙 %{public}b", result);

            if (result) {
                if (connector.bleLink != null) {
                    connector.bleLink.connect();
                }
            }
        }
    }

    /**
     * True only while messages can still be posted and the connector is running.
     */
    static boolean isHandlerReady(BleSpekeConnector connector) {
        return connector.handler != null && connector.running;
    }

    /**
     * An empty default PIN ends the attempt through message 1004; otherwise the stored session id
     * is what cancelNegotiate later uses.
     */
    static void startNegotiation(BleSpekeConnector connector) {
        String pin = DevicePinDeriver.getDefaultDevicePin();
        if (TextUtils.isEmpty(pin)) {
            AppLogger.warnLog(TAG, "pinCode empty");
            if (connector.handler != null) {
                connector.handler.sendEmptyMessage(1004);
            }

            return;
        }

        AppLogger.infoLog(TAG, "start negotiate");

        if (connector.negotiateCallback == null) {
            connector.negotiateCallback = connector.new NegotiateCallback();
        }

        connector.spekeSessionId = SpekeNegotiator.startNegotiate(pin, connector.deviceInfo.getSn(), connector.negotiateCallback);
    }

    /**
     * Gives static code a way into the private message dispatch.
     */
    static boolean handleMessage(BleSpekeConnector connector, Message msg) {
        return connector.dispatchMessage(msg);
    }
}
