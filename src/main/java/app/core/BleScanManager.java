/*
 * Runs a timed Bluetooth LE scan on its own HandlerThread and reports devices whose first
 * manufacturer data entry starts with a 22-character pattern, each as an AddDeviceInfo, to a
 * DeviceScanCallback. Callers run init() and initBluetooth(), which supplies the Context, and may
 * set scanFilter and scanDelayMs. scanBleDevice then posts a start message and a delayed stop
 * message to ScanHandler, which calls scanBleDevices to start or stop the platform scanner.
 * BleScanCallback gets every advertisement, records its RSSI per address in scanInfoMap, and skips
 * addresses already in scannedMacs. A timed stop or checkStaticHandler ends with onComplete,
 * cancelBleScan ends without it, and every finish clears the reported lists and the filter.
 */
package app.core;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.device.DeviceProdIdUtil;
import com.huawei.hilink.networkconfig.device.DeviceVersionType;
import com.huawei.hilink.networkconfig.entity.BleScanInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BleScanManager {
    private static final Object singletonLock;
    private static final Pattern advPattern;
    /**
     * Held by onScanResult while it reads and writes scanInfoMap, so the look-up, RSSI append and
     * store for one address run as one step.
     */
    private static final Object dataLock;
    private static final String tag;
    /**
     * When non-null, only devices whose hiVoiceVersion (last five sn characters) equals
     * scanFilter.sn are reported; onScanFinish resets it to null, so it must be set again before
     * every scan.
     */
    public ScanFilter scanFilter;
    public boolean isScanning;
    /**
     * volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * object.
     */
    private static volatile BleScanManager instance;
    /**
     * Per-address signal history: every advertisement, including ones from devices already
     * reported or rejected, appends its RSSI here; it is emptied only when a scan starts (message
     * 1001), not when one finishes, so the last scan's readings stay available afterwards.
     */
    public ConcurrentHashMap<String, BleScanInfo> scanInfoMap = new ConcurrentHashMap<>();
    /**
     * Created in init(); while it is null, scanBleDevice, checkStaticHandler and cancelBleScan do
     * nothing.
     */
    private ScanHandler scanHandler;
    /**
     * The callback last passed to scanBleDevice; it receives onDevicesFound and onComplete and is
     * still held after the scan ends.
     */
    private DeviceScanCallback scanListener;
    private HandlerThread scanThread;
    private BleScanCallback scanCallback;
    /**
     * 记录已上报设备的蓝牙地址
     */
    private List<String> scannedMacs;
    /**
     * Milliseconds between the start message and the automatic stop message; with the field's
     * default of 0 the stop is queued right behind the start, so the scan ends almost as soon as
     * it begins.
     */
    public int scanDelayMs;
    /**
     * Application context saved by initBluetooth; scanBleDevices and onScanResult read it, so
     * initBluetooth must run before a scan is posted.
     */
    private Context context;
    /**
     * The shared list handed to the listener; it is cleared before each new report and on every
     * finish, so after a report it holds only the newest device, and a listener that keeps the
     * reference sees it change.
     */
    private List<AddDeviceInfo> deviceInfos;
    private BleScanManager(){}

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads that both saw null from creating two objects.
     */
    public static BleScanManager getInstance()
    {
        if (instance == null) {
            synchronized (singletonLock) {
                if (instance == null) {
                    instance = new BleScanManager();
                }
            }
        }
        return instance;

    }

    static {
        singletonLock = new Object();
        tag = BleScanManager.class.getSimpleName();
        // Matches 22 characters: four word characters (group 1), one word character (group 2), any
        // single character from U+0000 to U+00FF (group 3) and sixteen word characters (group 4).
        advPattern = Pattern.compile("(\\w{4})(\\w{1})([\\x00-\\xFF]{1})(\\w{16})");
        dataLock = new Object();
    }
    /**
     * Creates the lists, the scan callback and the handler thread only where they are still null,
     * so a second call keeps the existing objects. The handler is bound to the new thread's
     * looper, so every start and stop runs on that thread, not on the caller's.
     */
    public final void init() {
        AppLogger.infoLog(tag, new Object[]{"init"});
        if (this.scannedMacs == null) {
            this.scannedMacs = Collections.synchronizedList(new ArrayList<String>(16));
        }

        if (this.deviceInfos == null) {
            this.deviceInfos = Collections.synchronizedList(new ArrayList<>(16));
        }

        if (this.scanCallback == null) {
            this.scanCallback = new BleScanCallback();
        }

        if (this.scanHandler == null) {
            if (this.scanThread == null) {
                this.scanThread = new HandlerThread("AddBleManagerThread");
            }

            // The thread has to be started before getLooper, which gives no looper for a thread
            // that was never started.
            this.scanThread.start();
            this.scanHandler = new ScanHandler(this, this.scanThread.getLooper());
        }

    }

     /**
      * Returns true only when the device has the BLE feature, a default adapter exists and that
      * adapter is switched on; every other case logs and returns false. The application context is
      * stored before the checks, so it is set whenever activity is non-null, even if the result is
      * false.
      */
     public final boolean initBluetooth(Activity activity, boolean isNeedGuide, @Nullable Lifecycle lifecycle) {
        if (activity == null) {
            AppLogger.warnLog(tag, "activity is null");
            return false;
        } else {
            AppLogger.infoLog(tag, new Object[]{"initBluetooth"});
            context=activity.getApplicationContext();
            if (!activity.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                AppLogger.warnLog(tag, "BLE is not supported on the device");
                return false;
            } else {
                AppLogger.infoLog(tag, new Object[]{"BLE is supported on the device"});
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    AppLogger.warnLog(tag, "the phone do not support Bluetooth");
                    return false;
                } else {
                    AppLogger.infoLog(tag, new Object[]{"the phone support Bluetooth"});
                    if (mBluetoothAdapter.isEnabled()) {
                        AppLogger.infoLog(tag, new Object[]{"the phone enabled Bluetooth"});
                        return true;
                    } else {
                        // Turning Bluetooth on is left to the user: with isNeedGuide and a
                        // non-null lifecycle an explanation dialog is shown, but the method still
                        // returns false, so callers must check again after the user acts.
                        if (isNeedGuide) {
                            AppLogger.infoLog(tag, new Object[]{"the phone not enabled Bluetooth"});
                            if (lifecycle != null) {
                                PermissionGuideDialogs.explainPermissionWithTitle(activity, activity.getString(R.string.initBluetooth_explain), activity.getString(R.string.initBluetooth_cancel), activity.getString(R.string.initBluetooth_sure), lifecycle);
                            }
                        }

                        return false;
                    }
                }
            }
        }
    }

    /**
     * Static, so it can be used before init; a device without a Bluetooth adapter counts as
     * disabled.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            AppLogger.warnLog(tag, "mBluetoothAdapter is null");
            return false;
        } else {
            return mBluetoothAdapter.isEnabled();
        }
    }

    /**
     * Each call replaces the listener and restarts the timing: pending start and stop messages are
     * removed before new ones are queued. For example, with scanDelayMs 10000, calls at t=0 and
     * t=3000 give one scan that stops at about t=13000. Below API 21 or with a null callback
     * nothing is queued and no listener is told.
     */
    public final void scanBleDevice(DeviceScanCallback callback) {
        AppLogger.infoLog(tag, new Object[]{"scanBleDevice: in"});
        if (callback == null) {
           return;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
           return;
        } else {
            this.scanListener = callback;
            if (this.scanHandler != null) {
                this.scanHandler.removeMessages(1001);
                this.scanHandler.sendEmptyMessage(1001);
                this.scanHandler.removeMessages(1002);
                this.scanHandler.sendEmptyMessageDelayed(1002, (long)this.scanDelayMs);
            }
        }
    }

    /**
     * Stops the scan now as if its time had run out: all pending messages are dropped and message
     * 1002 is sent, so the listener still gets onComplete.
     */
    public final void checkStaticHandler() {
        AppLogger.infoLog(tag, new Object[]{"stopBleScan"});
        if (this.scanHandler != null) {
            this.scanHandler.removeMessages(1001);
            this.scanHandler.removeMessages(1002);
            this.scanHandler.removeMessages(1003);
            this.scanHandler.sendEmptyMessage(1002);
        }
    }

    /**
     * Works like checkStaticHandler, but sends 1003, which marks the stop as manual, so onComplete
     * is not called.
     */
    public final void cancelBleScan() {
        AppLogger.infoLog(tag, new Object[]{"cancelBleScan"});
        if (this.scanHandler != null) {
            this.scanHandler.removeMessages(1001);
            this.scanHandler.removeMessages(1002);
            this.scanHandler.removeMessages(1003);
            this.scanHandler.sendEmptyMessage(1003);
        }
    }

    /**
     * Common end of every stop path, including the ones where the manager, adapter or permission
     * is missing. A manual stop skips onComplete; both kinds empty the reported lists and drop the
     * filter, while scanInfoMap is left as it is.
     */
    private void onScanFinish(boolean isManualStop) {
        if (this.scanListener != null && !isManualStop) {
            AppLogger.infoLog(tag, new Object[]{"onFinish"});
            this.scanListener.onComplete();
        }
        clearAllData();
        this.scanFilter = null;
    }

    /**
     * Starts (state 1) or stops (state 0) the BLE scan.
     */
    static void scanBleDevices(BleScanManager scanner, int state, BleScanCallback callback, boolean isManualStop) {
        AppLogger.infoFormatted(tag, "scanBleDevices-----begin:state: %{public}d", state);
        // Reads the context saved by initBluetooth; a scan posted before that call has no context
        // to use here.
        Object systemService = scanner.context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothManager manager = null;
        if (systemService instanceof BluetoothManager) {
            manager = (BluetoothManager) systemService;
        }
        if (manager == null) {
            AppLogger.warnLog(tag, "BluetoothManager is null ");
            // Only a stop still finishes the session here; a start that cannot run is dropped
            // without notice, and the listener hears nothing until the queued stop arrives.
            if (state == 0) {
                scanner.onScanFinish(isManualStop);
            }
            return;
        }
        BluetoothAdapter bleAdapter = manager.getAdapter();
        BluetoothLeScanner mBluetoothLeScanner = bleAdapter.getBluetoothLeScanner();
        // Scanning also requires location permission, checked through
        // WifiUtils.hasLocationPermission; without it the request is handled like a disabled
        // adapter.
        if (!bleAdapter.isEnabled() || bleAdapter.getState() != BluetoothAdapter.STATE_ON || !WifiUtils.hasLocationPermission(scanner.context)) {
            AppLogger.warnLog(tag, "bleAdapter is disable or HasCoarseOrFinePermission is denied");
            if (state == 0) {
                scanner.onScanFinish(isManualStop);
            }
            return;
        }
        if (state == 0) {
            AppLogger.infoLog(tag, new Object[]{"scanBleDevices-----begin:state:stop"});
            // The same BleScanCallback instance that started the scan is passed to stopScan,
            // because the scanner identifies a scan by its callback.
            if (mBluetoothLeScanner != null) {
                mBluetoothLeScanner.stopScan(callback);
            }
            scanner.onScanFinish(isManualStop);
            return;
        }
        AppLogger.infoLog(tag, new Object[]{"scanBleDevices-----begin:state:start"});
        if (mBluetoothLeScanner != null) {
            ScanSettings mScanSettings = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ScanSettings.Builder builder = new ScanSettings.Builder();
                // A report delay of 0 delivers each advertisement at once through onScanResult
                // instead of batching them. SCAN_MODE_BALANCED is used.
                builder.setReportDelay(0L);
                builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
                mScanSettings = builder.build();
            }
            // A null filter list asks for all advertisements; narrowing to matching devices
            // happens in onScanResult.
            mBluetoothLeScanner.startScan(null, mScanSettings, callback);
        }
    }

    /**
     * Runs start and stop requests on the scan thread's looper in the order they were posted. A
     * null scanner reference or message is ignored, and so is every request while init has not
     * created scanCallback.
     */
    static final class ScanHandler extends WeakHandler {
        ScanHandler(BleScanManager scanner, Looper looper) {
            super(scanner, looper);
        }

        @Override
        public final void onMessage(Object ref, Message message) {
            final BleScanManager scanner = (BleScanManager)ref;
            if (scanner == null) {
                return;
            } else if (message == null) {
                return;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            } else if (scanner.scanCallback == null) {
                return;
            }
            // 1001 starts a fresh scan after emptying the RSSI map and the reported lists; 1002 is
            // the timed or checkStaticHandler stop, which reports onComplete; 1003 is the
            // cancelBleScan stop, which does not.
            switch(message.what) {
                case 1001:
                    scanner.scanInfoMap.clear();
                    scanner.clearAllData();
                    scanBleDevices(scanner, 1, scanner.scanCallback, false);
                    break;
                case 1002:
                    scanBleDevices(scanner, 0, scanner.scanCallback, false);
                    return;
                case 1003:
                    scanBleDevices(scanner, 0, scanner.scanCallback, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empties the reported addresses and the device list but not scanInfoMap, which only message
     * 1001 clears.
     */
    private void clearAllData() {
        AppLogger.infoLog(tag, new Object[]{"clearAllData"});
        if (this.scannedMacs != null) {
            this.scannedMacs.clear();
        }

        if (this.deviceInfos != null) {
            this.deviceInfos.clear();
        }

    }

    /**
     * An inner class, so it reads and updates the manager's map, lists, filter, listener and
     * context directly.
     */
    @RequiresApi(
            api = 21
    )
    public final class BleScanCallback extends ScanCallback {

        /**
         * Callback when a BLE advertisement has been found.
         *
         * @param callbackType Determines how this callback was triggered. Could be one of
         *                     {@link ScanSettings#CALLBACK_TYPE_ALL_MATCHES},
         *                     {@link ScanSettings#CALLBACK_TYPE_FIRST_MATCH} or
         *                     {@link ScanSettings#CALLBACK_TYPE_MATCH_LOST}
         * @param result       A Bluetooth LE scan result.
         */
        @Override
        public final void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            String tag = BleScanManager.tag;
            BluetoothDevice device = result.getDevice();
            if (device == null) {
                return;
            }
            String deviceMac = device.getAddress();
            // Every advertisement with an address updates the RSSI history before the
            // already-reported check, so repeat advertisements from a known device still add
            // readings.
            synchronized (dataLock) {
                if (result != null && !TextUtils.isEmpty(deviceMac)) {
                    BleScanInfo bleScanInfo = null;
                    boolean isExist = BleScanManager.this.scanInfoMap.containsKey(deviceMac);
                    if (isExist) {
                        bleScanInfo = BleScanManager.this.scanInfoMap.get(deviceMac);
                    }

                    if (bleScanInfo == null) {
                        bleScanInfo = new BleScanInfo(deviceMac);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bleScanInfo.addRssi(result.getRssi());
                    }

                    // replace or put is chosen by the earlier containsKey; holding the lock keeps
                    // another callback from changing the entry in between.
                    if (isExist) {
                        BleScanManager.this.scanInfoMap.replace(deviceMac, bleScanInfo);
                    } else {
                        BleScanManager.this.scanInfoMap.put(deviceMac, bleScanInfo);
                    }
                }
            }

            // Addresses already reported in this scan stop here. Devices rejected further down
            // (carrier, filter mismatch, unknown data) are never added to scannedMacs, so their
            // later advertisements are parsed again.
            if (BleScanManager.this.scannedMacs != null && BleScanManager.this.scannedMacs.contains(deviceMac)) {
                return;
            }

            AppLogger.infoFormatted(tag, "scanBleDevices|lescancallback----in deviceMac：%{public}s", CommonUtil.maskTail(deviceMac));
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord == null) {
                AppLogger.warnLog(tag, "onScanResult scanRecord is null");
                return;
            }
            SparseArray<byte[]> sparseArray = scanRecord.getManufacturerSpecificData();
            if (sparseArray == null) {
                return;
            } else if (sparseArray.size() == 0) {
                return;
            }

            String deviceName;
            DeviceVersionType deviceVersionType;
            // Only the first manufacturer-specific entry is examined; any further entries in the
            // same advertisement are ignored.
            byte[] data = sparseArray.valueAt(0);
            if (data != null) {
                String rawData = new String(data, 0, data.length, Charset.forName("utf-8"));
                AppLogger.infoFormatted(tag, "factory package data is :%{public}s", CommonUtil.maskTail(rawData));
                // New-version layout: at least 23 bytes, the first 22 decoded characters match
                // advPattern, and the byte at index 22 is 32. If only the pattern part holds, the
                // old-version branch below handles it; if neither holds, the advertisement is
                // ignored.
                if (data != null && data.length >= 23 && new String(data, 0, data.length, Charset.forName("utf-8")).length() >= 22 && advPattern.matcher(new String(data, 0, data.length, Charset.forName("utf-8")).substring(0, 22)).matches() && data[22] == 32) {
                    AppLogger.infoLog(tag, new Object[]{"device is new version"});


                        String mac = deviceMac;
                        boolean newVersion = true;
                        String advPrefix = (rawData != null && rawData.length() >= 22) ? rawData.substring(0, 22) : "";
                        deviceName = "";
                        String speke = "";
                        String support = "";
                        String hiVoiceVersion = "";
                        String sn = "";
                        Matcher matcher = advPattern.matcher(advPrefix);

                        // advPrefix already fully matches the pattern, so this loop finds exactly one
                        // match.
                        while (matcher.find()) {
                            deviceName = matcher.group(1);
                            speke = matcher.group(2);
                            support = matcher.group(3);
                            sn = matcher.group(4);
                            // After a match sn always has 16 characters, so hiVoiceVersion becomes
                            // its last five; for example sn 0123456789ABCDEF gives BCDEF.
                            if (!TextUtils.isEmpty(sn) && 16 == sn.length()) {
                                hiVoiceVersion = sn.substring(11);
                            }
                        }

                        AppLogger.infoFormatted(tag, "device prodId: %{public}s", deviceName);
                        // Carrier devices are logged and not reported.
                        if (DeviceProdIdUtil.isCarrierDevice(deviceName)) {
                            AppLogger.warnLog(tag, "speaker is carrier device");
                        } else {
                            boolean isNeedScanFilter = BleScanManager.this.scanFilter != null;
                            AppLogger.infoFormatted(tag, "isNeedScanFilter %{public}b", isNeedScanFilter);
                            if (isNeedScanFilter) {
                                AppLogger.infoLog(tag, new Object[]{"isFilterSnSuffix ", CommonUtil.maskTail(hiVoiceVersion)});
                                // With a filter set, the device is reported only when
                                // hiVoiceVersion equals scanFilter.sn exactly; a filter whose sn
                                // is null rejects every device.
                                if ((hiVoiceVersion == null || BleScanManager.this.scanFilter == null || BleScanManager.this.scanFilter.sn == null || !hiVoiceVersion.equals(BleScanManager.this.scanFilter.sn)) == true) {
                                    AppLogger.warnLog(tag, "device sn not match");
                                    return;
                                }
                            }

                            deviceVersionType = DeviceVersionType.OLD_VERSION;
                            if (newVersion) {
                                deviceVersionType = DeviceVersionType.NEW_VERSION;
                            }

                            AddDeviceInfo info = new AddDeviceInfo(advPrefix, deviceName, hiVoiceVersion, mac, sn);
                            info.setDeviceVersionType(deviceVersionType);
                            info.setDeviceNameSpreading(BleScanManager.this.context.getString(R.string.IDS_network_config_smart_speaker));
                            info.setIsConnect(false);
                            info.setIsBlueScan("bluetooth_scan");
                            info.setSn(sn);
                            // speke is true only when group 2 is the letter C.
                            info.setSpeke(TextUtils.equals(speke, "C"));
                            info.setSupport(DeviceProdIdUtil.isSupportProdIdByCloud(deviceName));
                            // Group 3 always matches exactly one character, so finalHiVoiceVersion
                            // ends up as that character; a D keeps the default D, which is the
                            // same value.
                            char finalHiVoiceVersion = 'D';
                            if (!TextUtils.isEmpty(support)) {
                                if (support.length() <= 1) {
                                    if (!TextUtils.equals(support, "D")) {
                                        char[] ch = support.toCharArray();
                                        if (ch.length == 1) {
                                            finalHiVoiceVersion = ch[0];
                                        }
                                    }
                                }
                            }

                            info.setHiVoiceVersion(finalHiVoiceVersion);
                            AppLogger.infoFormatted(tag, "HiVoice version: %{public}d", Integer.valueOf(info.getHiVoiceVersion()));
                            info.setEncryptMode((new EncryptMode("B")).value);
                            // Replaces the list content with this one device, records the address
                            // so it is not reported again, then hands the shared list to the
                            // listener on the scanner's callback thread.
                            if (info != null) {
                                if (BleScanManager.this.deviceInfos != null) {
                                    BleScanManager.this.deviceInfos.clear();
                                    BleScanManager.this.deviceInfos.add(info);
                                }

                                AppLogger.infoLog(tag, new Object[]{"scanBleDevices|manaData add DeviceInfo success! "});
                                if (BleScanManager.this.scannedMacs != null) {
                                    BleScanManager.this.scannedMacs.add(mac);
                                }

                                if (BleScanManager.this.scanListener != null) {
                                    BleScanManager.this.scanListener.onDevicesFound(BleScanManager.this.deviceInfos);
                                }
                            }
                        }

                    return;
                }

                // Old-version layout: only the 22-character pattern has to match, with no
                // byte-length or index-22 check; parsing, filtering and reporting then run as in
                // the new-version branch, differing only in the OLD_VERSION type.
                if (data != null && new String(data, 0, data.length, Charset.forName("utf-8")).length() >= 22 && advPattern.matcher(new String(data, 0, data.length, Charset.forName("utf-8")).substring(0, 22)).matches()) {
                    AppLogger.infoLog(tag, new Object[]{"device is old version"});

                        String mac = deviceMac;
                        boolean newVersion = false;
                        String advPrefix = (rawData != null && rawData.length() >= 22) ? rawData.substring(0, 22) : "";
                        deviceName = "";
                        String speke = "";
                        String support = "";
                        String hiVoiceVersion = "";
                        String sn = "";
                        Matcher matcher = advPattern.matcher(advPrefix);

                        while (matcher.find()) {
                            deviceName = matcher.group(1);
                            speke = matcher.group(2);
                            support = matcher.group(3);
                            sn = matcher.group(4);
                            if (!TextUtils.isEmpty(sn) && 16 == sn.length()) {
                                hiVoiceVersion = sn.substring(11);
                            }
                        }

                        AppLogger.infoFormatted(tag, "device prodId: %{public}s", deviceName);
                        if (DeviceProdIdUtil.isCarrierDevice(deviceName)) {
                            AppLogger.warnLog(tag, "speaker is carrier device");
                        } else {
                            boolean isNeedScanFilter = BleScanManager.this.scanFilter != null;
                            AppLogger.infoFormatted(tag, "isNeedScanFilter %{public}b", isNeedScanFilter);
                            if (isNeedScanFilter) {
                                AppLogger.infoLog(tag, new Object[]{"isFilterSnSuffix ", CommonUtil.maskTail(hiVoiceVersion)});
                                if ((hiVoiceVersion == null || BleScanManager.this.scanFilter == null || BleScanManager.this.scanFilter.sn == null || !hiVoiceVersion.equals(BleScanManager.this.scanFilter.sn)) == true) {
                                    AppLogger.warnLog(tag, "device sn not match");
                                    return;
                                }
                            }

                            deviceVersionType = DeviceVersionType.OLD_VERSION;
                            if (newVersion) {
                                deviceVersionType = DeviceVersionType.NEW_VERSION;
                            }

                            AddDeviceInfo info = new AddDeviceInfo(advPrefix, deviceName, hiVoiceVersion, mac, sn);
                            info.setDeviceVersionType(deviceVersionType);
                            info.setDeviceNameSpreading(BleScanManager.this.context.getString(R.string.IDS_network_config_smart_speaker));
                            info.setIsConnect(false);
                            info.setIsBlueScan("bluetooth_scan");
                            info.setSn(sn);
                            info.setSpeke(TextUtils.equals(speke, "C"));
                            info.setSupport(DeviceProdIdUtil.isSupportProdIdByCloud(deviceName));
                            char finalHiVoiceVersion = 'D';
                            if (!TextUtils.isEmpty(support)) {
                                if (support.length() <= 1) {
                                    if (!TextUtils.equals(support, "D")) {
                                        char[] ch = support.toCharArray();
                                        if (ch.length == 1) {
                                            finalHiVoiceVersion = ch[0];
                                        }
                                    }
                                }
                            }

                            info.setHiVoiceVersion(finalHiVoiceVersion);
                            AppLogger.infoFormatted(tag, "HiVoice version: %{public}d", Integer.valueOf(info.getHiVoiceVersion()));
                            info.setEncryptMode((new EncryptMode("B")).value);
                            if (info != null) {
                                if (BleScanManager.this.deviceInfos != null) {
                                    BleScanManager.this.deviceInfos.clear();
                                    BleScanManager.this.deviceInfos.add(info);
                                }

                                AppLogger.infoLog(tag, new Object[]{"scanBleDevices|manaData add DeviceInfo success! "});
                                if (BleScanManager.this.scannedMacs != null) {
                                    BleScanManager.this.scannedMacs.add(mac);
                                }

                                if (BleScanManager.this.scanListener != null) {
                                    BleScanManager.this.scanListener.onDevicesFound(BleScanManager.this.deviceInfos);
                                }
                            }
                        }
                    return;
                }

            }
        }

        /**
         * Callback when batch results are delivered.
         *
         * @param scanResults List of scan results that are previously scanned.
         */
        @Override
        public final void onBatchScanResults(List<ScanResult> scanResults) {
            // With the report delay of 0 set in scanBleDevices, results arrive through
            // onScanResult; batches are only forwarded to the superclass.
            super.onBatchScanResults(scanResults);
        }

        /**
         * Callback when scan could not be started.
         *
         * @param errorCode Error code (one of SCAN_FAILED_*) for scan failure.
         */
        @Override
        public final void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // A failed start is only logged; the listener is not told, and the stop queued by
            // scanBleDevice still ends the session with onComplete.
            AppLogger.warnLog(BleScanManager.tag, "onScanFailed errorCode: " + errorCode);
        }


    }
}
