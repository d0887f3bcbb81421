/*
 * Sends network-configuration data to a device by varying the length of UDP packets sent to
 * multicast addresses. At the same time it listens on UDP port 58780 for a reply and, once the
 * sending window ends, looks for the device over CoAP by serial number. startTask reads the add
 * mode from DbConfig, takes a multicast lock and calls startMulticastInner. That method schedules
 * the timed messages handled by TimerHandler and starts the SendMulticastMessage and UdpServer
 * runnables on the thread pool. The runnables and the CoAP callback report only by posting
 * messages to mHandler. A result message (1 or 207), a receive error (3) or the overall timeout
 * (2) then calls stopTask and reports success or failure to the IBaseCallback.
 */
package com.huawei.hilink.networkconfig.logic;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.StaticHandler;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.coap.CoapDiscoverDeviceEntityModel;
import com.huawei.hilink.networkconfig.coap.CoapsDeviceApi;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.common.IBaseCallback;
import com.huawei.hilink.networkconfig.common.MulticastTaskInfo;
import com.huawei.hilink.networkconfig.common.NetworkConfigUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CombinationTask extends AccessNetWorkTask {
    private static final String TAG = "CombinationTask";

    private static final String IOS_PATTERN = "172\\.20\\.10\\.([0-9]|(1[0-5]))";
    private static final String ANDROID_PATTERN = "192\\.168\\.4([2-8])\\..*";

    private final IBaseCallback callback;
    /**
     * Pairs of numbers from MulticastTaskInfo. Each pair (mIpData[2j], mIpData[2j+1]) forms the
     * last two octets of one multicast destination. mIpData[1] is also the value a UdpServer
     * reply's first byte must equal.
     */
    private final int[] mIpData;
    /**
     * Prefix that the two octets from mIpData are appended to. Every built address must then pass
     * checkInetAddress, or sendPackage counts the packet but does not send it.
     */
    private final String mMulticastIp;
    /**
     * Values derived from mIpData by NetworkConfigUtil.createOctData. Each value is used directly
     * as a packet length on the broadcast path.
     */
    private final int[] mIpBuData;
    private final SendMulticastMessage mSendMulticastMessage;
    private final UdpServer mUdpServer;
    private final WifiManager mWifiManager;
    /**
     * Rows of ints, each turned into the bytes of one hidden SSID by addHiddenWifiConfigurations.
     */
    private final int[][] configMsg;
    private WeakReference<Context> mContext;

    private static final int NUM_4 = 4;
    private static final int COMBINATION_ERROR_CODE_99 = 99;
    private static final int COMBINATION_ERROR_CODE_500 = 500;
    private static final int NUM_2 = 2;

    private static final int SEND_DATA_LENGTH = 2048;
    /**
     * Shared payload buffer. sendPackage sends only its first mCurrentIndex bytes, so the packet
     * length is the value that changes from packet to packet.
     */
    private static final byte[] SEND_DATA = new byte[SEND_DATA_LENGTH];

    private static final int DEFAULT_UDOREV_PORT = 58780;
    private static final int DEFAULT_BROADCAST_PORT = 58060;

    /**
     * Printed in the final summary log and divided by 500 in combinedErrorCode.
     */
    private int unicastCount = 0;


    /**
     * Exactly one of zubo, combination and tance is true after getConfigTypeFormDB runs. zubo or
     * combination starts the packet sender, and tance or combination schedules the hidden-SSID
     * step.
     */
    private boolean zubo = false;
    private boolean combination = false;
    private boolean tance = false;

    private static final int MSG_STOP_MULTICAST = 5;
    private static final int MSG_LOW_SPEED = 6;
    private static final int MSG_MEDIAN_SPEED = 7;
    private static final int MSG_EXPAND_MODE = 8;
    private static final int MSG_SCAN_WIFI =9;
    private static final int MSG_START_PROBE_REQUEST_TASK = 10;

    private static final int PACKAGE_LENGTH_15 = 15;
    private static final int PACKAGE_LENGTH_8 = 8;

    private static final int PORT_58000 = 58000;

    private static final int PACKAGE_LENGTH_304 = 304;
    private static final int IP_NUM_141 = 141;
    private static final int IP_NUM_127 = 127;

    private static final int TIME_OUT_STOP_30 = 30000;
    private static final int TIME_OUT_SWITCH = 10000;
    private static final int TIME_OUT_SEND = 60000;
    private static final int TIME_OUT_ALL = 61000;

    private static final int NUM_30 = 30;
    private static final int NUM_16 = 16;
    private static final int NUM_12 = 12;
    private static final int NUM_8 = 8;

    private static final int BUFFER_SIZE_1024 = 1024;


    /**
     * Gap in milliseconds between packets, indexed by multSpeed (0, 1 or 2). Only index 0 is
     * changed by isReduceSocket. The arrays are static, so changed values stay for later tasks in
     * the same process.
     */
    private static final int[] MULT_SPEEDS = {2, 8, 16};
    private static final int[] UN_SPEEDS = {2, 3, 6};
    private static final int[] BU_SPEEDS = {2, 5, 10};

    private static final int STRING_BUILDER_LENGTH_16 = 16;
    private static final int STRING_BUILDER_LENGTH_30 = 30;
    /**
     * 0 keeps multicast sending on. MSG_EXPAND_MODE sets it to 1, which turns multicast off in
     * SendMulticastMessage.switchType. It is also the first digit of combinedErrorCode.
     */
    private int sendType = 0;
    private int multSpeed = 0;
    /**
     * Time in nanoseconds of the last send, or of the intended wake-up after a sleep. It is
     * static, so pacing is shared by every sendPackage call.
     */
    private static long timeStamp;
    /**
     * System.nanoTime at the start of sending. isReduceSocket uses it to check whether 10 seconds
     * have passed.
     */
    private long sendFirstPacketTime = 0L;
    private int mcastCount = 0;
    private int bcastCount = 0;

    private int expandMode;

    /**
     * Set by startTask. While true, every send is timed and may slow down the rate in
     * isReduceSocket.
     */
    private boolean reduceSocketFlag = false;
    private boolean reduceSocketFlagJump = false;

    private WifiManager.MulticastLock multicastLock;

    private CoapDiscoverTask coapDiscoverManager;
    private final CoapsDeviceApi mCoapsDeviceApi;

    private static final int BROADCAST_PACKAGE_TYPE_2 = 2;

    private static final int IP_NUM_255 = 255;

    private static final int SLEEP_TIME_200000000 = 200000000;
    private static final int SLEEP_TIME_1000000 = 1000000;
    private static final int TIME_DIFF_5000000 = 5000000;
    private static final int TIME_DIFF_50000000 = 50000000;
    private static final int SEND_PACKAGE_SPEED_200 = 200;
    private static final int SEND_PACKAGE_SPEED_10 = 10;
    private static final long LONG_NUM_1000000 = 1000000L;
    private static final long LONG_NUM_10000000000 = 10000000000L;

    /**
     * Runs 60 seconds with one-second ticks and only logs. runAfterGetMessage cancels it once a
     * result arrives.
     */
    private final CountDownTimer mScanCoapDevicesTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.d(TAG, "mScanCoapDevicesTimer: onTick");
        }

        @Override
        public void onFinish() {
            LogUtil.d(TAG, "mScanCoapDevicesTimer: onFinish");
        }
    };
    private String deviceSn;
    private static final int BUILD_VERSION_27 = 27;

    /**
     * Every timer, result and error message of this task goes through this handler. Messages 1, 2,
     * 3 and 207 come from the UDP server, the timeout and CoAP discovery, and stopTask removes the
     * codes listed in removeMessages.
     */
    private final Handler mHandler = new TimerHandler(this);

    private static final class TimerHandler extends StaticHandler<CombinationTask> {
        TimerHandler(CombinationTask tClass) {
            super(tClass);
        }

        @Override
        public void handleMessage(CombinationTask tClass, Message msg) {
            // Codes 1 and 207 carry the result in msg.obj, 3 is a UDP receive error and 2 is the
            // overall timeout. The named MSG_ codes drive the sending phases.
            switch (msg.what) {
                case MSG_STOP_MULTICAST:
                    LogUtil.d(TAG, "停止发包");
                    if (tClass.callback != null) {
                        tClass.callback.onStatus(103);
                    }
                    // pauseTask stops only the sender and the lock. The UDP server and the pending
                    // timeout message keep running while CoAP discovery looks for the device by
                    // deviceSn.
                    tClass.pauseTask();
                    tClass.startScanDeviceCoapForIp(tClass.deviceSn);
                    break;
                case MSG_LOW_SPEED:
                    LogUtil.d(TAG, "低速模式 2");
                    tClass.setMultSpeed(2);
                    break;
                case MSG_MEDIAN_SPEED:
                    LogUtil.d(TAG, "中速模式 1");
                    tClass.setMultSpeed(1);
                    break;
                case MSG_EXPAND_MODE:
                    LogUtil.d(TAG, "切换模式");
                    // The task's sendType is changed along with the sender's flags so that
                    // combinedErrorCode reports the mode in use.
                    tClass.sendType = 1;
                    tClass.mSendMulticastMessage.switchType(tClass.sendType);
                    break;
                case 207:
                    LogUtil.d(TAG, "CONFIG_NETWORK_AP_COAP_SCAN_OK");
                    tClass.runAfterGetMessage(msg);
                    break;
                case 1:
                    tClass.runAfterGetMessage(msg);
                    break;
                case 3:
                    tClass.msgReceiveErrHandle();
                    break;
                case 2:
                    tClass.msgTimeOutHandle();
                    break;
                case MSG_SCAN_WIFI:
                    LogUtil.i(TAG, "MSG_SCAN_WIFI");
                    if (tClass.mWifiManager != null) {
                        tClass.mWifiManager.startScan();
                    }
                    // Posts itself again every 2 seconds, so Wi-Fi scans repeat until stopTask
                    // removes MSG_SCAN_WIFI.
                    tClass.mHandler.sendEmptyMessageDelayed(MSG_SCAN_WIFI, 2000);
                    break;
                case MSG_START_PROBE_REQUEST_TASK:
                    tClass.addHiddenWifiConfigurations();
                    break;
                default:
                    break;
            }
        }
    }

    public CombinationTask(@NonNull Context context, @NonNull MulticastTaskInfo info, @NonNull IBaseCallback callback)
            throws IllegalArgumentException {
        this.callback = callback;
        this.mIpData = info.getIpDate();
        this.mMulticastIp = info.getMulticastIp();
        // Both derived tables are built once here from the same mIpData and stay fixed for the
        // task's life.
        this.mIpBuData = NetworkConfigUtil.createOctData(mIpData);
        this.mSendMulticastMessage = new SendMulticastMessage();
        this.mUdpServer = new UdpServer();
        this.mCoapsDeviceApi = new CoapsDeviceApi();
        Context appContext = context.getApplicationContext();
        Object manager = appContext.getSystemService(Context.WIFI_SERVICE);
        // getSystemService on the application context must return a WifiManager, otherwise
        // construction fails with IllegalArgumentException.
        if (!(manager instanceof WifiManager)) {
            throw new IllegalArgumentException("WifiManager invalid");
        }
        mWifiManager = (WifiManager) manager;
        configMsg= NetworkConfigUtil.createWifiConfigMessage(mIpData);
        deviceSn= info.getSn();

        // Held weakly. stopTask may then pass null to restoreWifiConfig, and
        // startScanDeviceCoapForIp returns without discovery if the context is gone.
        mContext = new WeakReference<>(context);
    }

    private void msgReceiveErrHandle() {
        // The error code is logged before stopTask, so it reflects the counters and speed at the
        // moment of failure.
        LogUtil.d(TAG, "UDP接收异常，结果上报UI ", combinedErrorCode());
        stopTask();
        NetworkConfigUtil.updateMulticastIp();
        if (callback != null) {
            callback.onFailure(121);
        }
    }

    private void msgTimeOutHandle() {
        LogUtil.d(TAG, "TIMEOUT:设备配置失败，结果上报UI ", combinedErrorCode());
        // Flips sendType (0 becomes 1, 1 becomes 0) before teardown. The logged error code above
        // still shows the value that was in use.
        switchType();
        stopTask();
        NetworkConfigUtil.updateMulticastIp();
        if (callback != null) {
            callback.onFailure(121);
        }
    }

    public static boolean checkInetAddress(String addr) {
        if (TextUtils.isEmpty(addr)) {
            return false;
        }
        String netAddress = addr.replaceAll("/", "");
        return Pattern.compile("239\\.[456][0]\\.[0-9]{1,3}\\.[0-9]{1,3}").matcher(netAddress).matches();
    }

    public void enableMulticast() {
        if (mWifiManager != null) {
            // Released in pauseTask or stopTask. Each call creates a new lock object and keeps
            // only the latest one in multicastLock.
            multicastLock = mWifiManager.createMulticastLock("smarthome.test");
            multicastLock.acquire();
        }
    }

    public void switchType() {
        // Alternates between two values: 0 gives 1 and 1 gives 0. Any other value is increased by
        // one.
        int type = sendType;
        if (1 == type) {
            sendType = 0;
        } else {
            sendType = type + 1;
        }
    }

    /**
     * Clears every code this task schedules, including the self-repeating MSG_SCAN_WIFI, so no
     * stale timer fires after teardown.
     */
    private void removeMessages() {
        mHandler.removeMessages(1);
        mHandler.removeMessages(MSG_LOW_SPEED);
        mHandler.removeMessages(MSG_MEDIAN_SPEED);
        mHandler.removeMessages(MSG_STOP_MULTICAST);
        mHandler.removeMessages(2);
        mHandler.removeMessages(MSG_EXPAND_MODE);
        mHandler.removeMessages(MSG_SCAN_WIFI);
        mHandler.removeMessages(MSG_START_PROBE_REQUEST_TASK);
    }

    private String getCurrentDevicIp() {
        // Returns "" when the key is missing or not a String, and isIphoneHiSSID treats that as no
        // match.
        Object object = DbConfig.get("current_wifi_ip");
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }

    public void startMulticastInner() {
        sendFirstPacketTime = System.nanoTime();
        LogUtil.d(TAG, "startMulticast: start time is " + sendFirstPacketTime);
        // Always sets expandMode to 1, so only the case 1 branch below runs. The multicast mode
        // switches at 10 seconds, the sender stops at 60 seconds and the timeout fails the task at
        // 61 seconds.
        setExpandMode(1);
        switch (expandMode) {
            case 0:
                mHandler.sendEmptyMessageDelayed(MSG_STOP_MULTICAST, TIME_OUT_STOP_30);
                break;
            case 1:
                sendType = 0;
                mHandler.sendEmptyMessageDelayed(MSG_EXPAND_MODE, TIME_OUT_SWITCH);
                mHandler.sendEmptyMessageDelayed(MSG_STOP_MULTICAST, TIME_OUT_SEND);
                break;
            default:
                mHandler.sendEmptyMessageDelayed(MSG_STOP_MULTICAST, TIME_OUT_SEND);
                break;
        }
        // Message 2 is the overall failure timeout. It is cancelled only when a result or error
        // calls stopTask first.
        mHandler.sendEmptyMessageDelayed(2, TIME_OUT_ALL);
        LogUtil.i(TAG, "zubo:" + zubo + "  ,tance:" + tance + "  ,combination" + combination);
        if ( zubo || combination) {
            if (mSendMulticastMessage != null) {
                mSendMulticastMessage.start();
            }
        }
        // The UDP listener starts in every mode, so a reply can end the task even when no packets
        // are sent.
        if (mUdpServer != null) {
            mUdpServer.start();
        }
        if (tance || combination) {
            mHandler.sendEmptyMessageDelayed(MSG_START_PROBE_REQUEST_TASK, TIME_OUT_SWITCH);
        }
        // MSG_SCAN_WIFI is sent with no delay, so the first scan starts at once and the handler
        // repeats it every 2 seconds.
        mHandler.sendEmptyMessage(MSG_SCAN_WIFI);
        mScanCoapDevicesTimer.start();
    }

    private void getConfigTypeFormDB() {
        // All three flags are reset first so a previous run's mode cannot carry over. A missing,
        // non-string or unknown value falls back to combination.
        combination = false;
        zubo = false;
        tance = false;
        Object object = DbConfig.get("deviceAddConfig");
        if (object instanceof String) {
            String type = (String) object;
            if (TextUtils.equals(type, "deviceAdd_combine")) {
                combination = true;
            } else if (TextUtils.equals(type, "deviceAdd_zubo")) {
                zubo = true;
            } else if (TextUtils.equals(type, "deviceAdd_tance")) {
                tance = true;
            } else {
                combination = true;
            }
        } else {
            LogUtil.i(TAG, "object is not String or object is null");
            combination = true;
        }

    }

    private boolean isIphoneHiSSID() {
        // True when the stored phone IP matches either hotspot pattern. The sender then uses speed
        // index 2, the slowest gap, and skips the broadcast rounds.
        String ip = getCurrentDevicIp();
        if (!TextUtils.isEmpty(ip)) {
            if (isPhoneHot(ANDROID_PATTERN, ip) || isPhoneHot(IOS_PATTERN, ip)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPhoneHot(String pattern, String iosIp) {
        // The pattern is compiled on every call, and isIphoneHiSSID is called twice per sender
        // round.
        final Pattern pa = Pattern.compile(pattern);
        Matcher m = pa.matcher(iosIp);
        return m.matches();
    }
    private AddDeviceInfo parseCoapEntityToDeviceInfo(CoapDiscoverDeviceEntityModel model) {
        AddDeviceInfo deviceInfo = new AddDeviceInfo();
        // Returns an empty AddDeviceInfo when the model, its device info, SN, manufacturer or
        // device type is missing. Callers use the null device type name to detect this case.
        if (model != null && model.getDevInfo() != null) {
            LogUtil.i(TAG, "model is :", model);
            CoapDiscoverDeviceEntityModel.DevInfo info = model.getDevInfo();
            String deviceId = model.getDevId();
            String factoryId = info.getManu();
            String devTypeId = info.getDevType();
            String devSn = info.getSn();
            String productId = info.getProdId();
            if (devSn == null || factoryId == null || devTypeId == null) {
                return deviceInfo;
            }
            if (devSn.length() > 1) {
                // Keeps only the last character of the SN, for example "AB12" becomes "2".
                // scanDeviceCoapForIpResponse therefore compares the full SN from the model, not
                // this value.
                devSn = devSn.substring(devSn.length() - 1);
            }
            StringBuilder ssidBuilder = new StringBuilder(STRING_BUILDER_LENGTH_30);
            // The SSID is "Hi00", then the product id, then 24 zeros. A null productId is appended
            // as the text "null".
            ssidBuilder.append("Hi")
                    .append("00")
                    .append(productId)
                    .append("000000000000000000000000");
            String ssid = ssidBuilder.toString();
            LogUtil.d(TAG, "parseCoapEntityToDeviceInfo: ssid is ", CommonLibUtil.fuzzyData(ssid));
            deviceInfo.setProdId(productId);
            deviceInfo.setSsid(ssid);
            deviceInfo.setDeviceId(deviceId);
            deviceInfo.setFactoryId(factoryId);
            deviceInfo.setDeviceTypeId(devTypeId);
            deviceInfo.setDeviceSn(devSn);
            deviceInfo.setDeviceTypeCode(model.getDevInfo().getModel());
            deviceInfo.setFactoryName("huawei");
            deviceInfo.setDeviceTypeName("maya");
            deviceInfo.setMac(model.getDevInfo().getMac());
            deviceInfo.setBaseUrl(model.getBaseUrl());
            deviceInfo.setSourceType("coap");
        } else {
            LogUtil.d(TAG, "COAP Scan devInfo is null");
        }
        return deviceInfo;
    }

    private void runAfterGetMessage(Message msg) {
        // Cancelled first because any result ends the discovery wait, whether it is a success or a
        // failure.
        mScanCoapDevicesTimer.cancel();
        try {
            // For message 1, obj is the replying client's IP address. For message 207, it is the
            // CoAP base URL. Either string is passed to onSuccess after teardown.
            if (msg.obj instanceof String) {
                String baseUrl = (String) msg.obj;
                LogUtil.i(TAG, "baseurl is " + CommonLibUtil.formatStringByStar(baseUrl));
                stopTask();
                if (callback != null) {
                    callback.onSuccess(baseUrl);
                }
            } else {
                stopTask();
                if (callback != null) {
                    callback.onFailure(121);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtil.d(TAG, e.getMessage());
        }
        // Summary of how many packets were counted per path. Multicast packets are counted even
        // when checkInetAddress rejected them.
        LogUtil.d(TAG, "总计秒发了" + unicastCount + "个单播，" + mcastCount + "个组播 " + bcastCount + "个广播");

    }

    public void setMultSpeed(int speed) {
        this.multSpeed = speed;
    }

    public void setExpandMode(int expandMode) {
        this.expandMode = expandMode;
    }

    /**
     * Both socket flags are set before anything is sent. The mode is then read from DbConfig,
     * because startMulticastInner depends on the zubo, tance and combination flags.
     */
    @Override
    public void startTask() {
        reduceSocketFlag = true;
        reduceSocketFlagJump = true;

        getConfigTypeFormDB();

        enableMulticast();
        startMulticastInner();
    }

    @Override
    public void pauseTask() {
        // Stops the sender and releases the lock but leaves the UDP server and handler timers
        // running, so a late reply or timeout can still end the task.
        LogUtil.d(TAG, "disableMulticastAp");
        if (mSendMulticastMessage != null) {
            mSendMulticastMessage.stop();
        }
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    @Override
    public void stopTask() {
        LogUtil.d(TAG, "disableMulticast: in");
        // Pending messages are removed first so no timer re-enters the handler during teardown.
        removeMessages();
        if (mContext != null) {
            NetworkConfigUtil.restoreWifiConfig(mContext.get());
        }
        if (mSendMulticastMessage != null) {
            mSendMulticastMessage.stop();
        }
        // UdpServer.stop sets exit before closing the socket, so the resulting SocketException
        // does not post error message 3.
        if (mUdpServer != null) {
            mUdpServer.stop();
        }

        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
        // The discovery task exists only if MSG_STOP_MULTICAST fired, so it may be null here.
        if (coapDiscoverManager != null) {
            coapDiscoverManager.stopTask();
        }
    }

    private void sendBroadcastMsg(DatagramSocket mDatagramBuSocket, int mBuCurrentIndex) {
        sendPackage(BROADCAST_PACKAGE_TYPE_2, mDatagramBuSocket, mBuCurrentIndex, "255.255.255.255",
                DEFAULT_BROADCAST_PORT);
    }

    private void sendMultcastMsg(MulticastSocket multicastSocket, int mCurrentIndex, String ip) {
        sendPackage(0, multicastSocket, mCurrentIndex, ip, PORT_58000);
    }

    /**
     * Paces sends by sleeping until the gap for the current speed has passed since the last send.
     * With multSpeed 0 and MULT_SPEEDS[0] = 2, the target gap is 2,000,000 ns. If 500,000 ns have
     * already passed, it sleeps 1 ms plus 500,000 ns.
     */
    private void sendPackage(int packType, DatagramSocket mDatagramSocket, int mCurrentIndex, String ip, int port) {
        long thisTime = System.nanoTime();
        long sleepSpeed = thisTime - timeStamp;
        // A negative gap is clamped to 0, so the full target gap is slept instead of a longer one.
        if (sleepSpeed < 0) {
            sleepSpeed = 0;
        }
        timeStamp = thisTime;
        long sleepTime = 0;
        try {
            switch (packType) {
                default:
                    break;
                case 0:
                    sleepTime = MULT_SPEEDS[multSpeed] * LONG_NUM_1000000 - sleepSpeed;
                    mcastCount++;
                    // The counter is raised before the address check, so rejected destinations
                    // still count toward mcastCount.
                    if (!checkInetAddress(ip)) {
                        return;
                    }
                    break;
                case BROADCAST_PACKAGE_TYPE_2:
                    sleepTime = BU_SPEEDS[multSpeed] * LONG_NUM_1000000 - sleepSpeed;
                    bcastCount++;
                    break;
            }
            // Sleeps of 200 ms or more are skipped. The timestamp is moved forward by the sleep so
            // the next gap is measured from the planned wake-up time.
            if ((sleepTime > 0) && (sleepTime < SLEEP_TIME_200000000)) {
                timeStamp = timeStamp + sleepTime;
                Thread.sleep(sleepTime / LONG_NUM_1000000, (int) (sleepTime % LONG_NUM_1000000));
            }
            InetAddress address = InetAddress.getByName(ip);
            DatagramPacket mBuDatagramPacket = new DatagramPacket(SEND_DATA, mCurrentIndex, address, port);
            long start = System.nanoTime();
            // Only this send call is timed. If it takes more than 5 ms, isReduceSocket may
            // lengthen the gaps.
            mDatagramSocket.send(mBuDatagramPacket);
            long end = System.nanoTime();
            if (reduceSocketFlag) {
                isReduceSocket(end, start);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage() + "current Index" + mCurrentIndex);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "Unit sleep failed, " + e.getMessage());
        }
    }

    // Slows the send rate down when a single send takes too long.
    private void isReduceSocket(long end, long begin) {
        // Only index 0 of each speed table changes. A slow send (over 5,000,000 ns) with
        // MULT_SPEEDS[0] still at 2 or less jumps it by 4 (2 becomes 6). Otherwise a send over 50
        // ms adds 2 and a shorter one adds 1. After 10 seconds of sending, any gap under 10 ms is
        // raised to 10, and every gap is capped at 200 ms.
        long time = end - begin;
        if (time > TIME_DIFF_5000000) {
            if (reduceSocketFlagJump && MULT_SPEEDS[0] <= 2) {
                MULT_SPEEDS[0] += 4;
                UN_SPEEDS[0] += 1;
                BU_SPEEDS[0] += 4;
            } else {
                if (time > TIME_DIFF_50000000) {
                    MULT_SPEEDS[0] += 2;
                    UN_SPEEDS[0] += 1;
                    BU_SPEEDS[0] += 2;
                } else {
                    MULT_SPEEDS[0] += 1;
                    BU_SPEEDS[0] += 1;
                }
            }
            if (MULT_SPEEDS[0] < SEND_PACKAGE_SPEED_10 && (end - sendFirstPacketTime) >= LONG_NUM_10000000000) {
                MULT_SPEEDS[0] = SEND_PACKAGE_SPEED_10;
                UN_SPEEDS[0] = SEND_PACKAGE_SPEED_10;
                BU_SPEEDS[0] = SEND_PACKAGE_SPEED_10;
            }
            if (MULT_SPEEDS[0] > SEND_PACKAGE_SPEED_200) {
                MULT_SPEEDS[0] = SEND_PACKAGE_SPEED_200;
                UN_SPEEDS[0] = SEND_PACKAGE_SPEED_200;
                BU_SPEEDS[0] = SEND_PACKAGE_SPEED_200;
            }

        }

    }

    /**
     * Each pass sends one 8-byte and one 15-byte broadcast packet, so numOfPac 8 gives 16 packets.
     */
    private void sendFrontMsg(DatagramSocket mDatagramBuSocket, int numOfPac) {
        for (int i = 0; i < numOfPac; i++) {
            sendBroadcastMsg(mDatagramBuSocket, PACKAGE_LENGTH_8);
            sendBroadcastMsg(mDatagramBuSocket, PACKAGE_LENGTH_15);
        }
    }

    private void sendFrontMsg(MulticastSocket multicastSocket, int numOfPac) {
        // Sends numOfPac packets of 304 bytes to the prefix plus "127.141", ahead of each
        // multicast data pass.
        String ip = this.mMulticastIp + IP_NUM_127 + "." + IP_NUM_141;
        for (int i = 0; i < numOfPac; i++) {
            sendMultcastMsg(multicastSocket, PACKAGE_LENGTH_304, ip);
        }
    }

    /**
     * Builds sendType, then the unicast, multicast and broadcast counts divided by 500 (two digits
     * each, capped at 99), then "-" and MULT_SPEEDS[0] in three digits. For example, sendType 1,
     * counts 0/1234/0 and speed 2 give "1000200-002".
     */
    private String combinedErrorCode() {
        int u = 0;
        int m = 0;
        int b = 0;
        u = unicastCount / COMBINATION_ERROR_CODE_500;

        if (u > COMBINATION_ERROR_CODE_99) {
            u = COMBINATION_ERROR_CODE_99;
        }
        m = mcastCount / COMBINATION_ERROR_CODE_500;

        if (m > COMBINATION_ERROR_CODE_99) {
            m = COMBINATION_ERROR_CODE_99;
        }

        b = bcastCount / COMBINATION_ERROR_CODE_500;

        if (b > COMBINATION_ERROR_CODE_99) {
            b = COMBINATION_ERROR_CODE_99;
        }

        String stringU = String.format("%02d", u);
        String stringM = String.format("%02d", m);
        String stringB = String.format("%02d", b);
        int sp = MULT_SPEEDS[0];

        String stringS = ("-" + String.format("%03d", sp));
        StringBuilder builder = new StringBuilder(STRING_BUILDER_LENGTH_16);
        builder.append(sendType).append(stringU).append(stringM).append(stringB).append(stringS);
        return builder.toString();
    }

    private void addHiddenWifiConfigurations() {
        // Each row becomes one hidden-SSID WifiConfiguration added to the system. Rows are handled
        // in order, and the method stops at once if mWifiManager is null.
        for (int i = 0; i < configMsg.length; i++) {
            byte[] ssidByte = CommonLibUtil.transformIntToUnsignedBytes(configMsg[i]);
            String ssid = new String(ssidByte, Charset.forName("UTF-8"));
            WifiConfiguration config = NetworkConfigUtil.setHiddenWifiConfiguration(ssid);
            if(mWifiManager==null){
                return;
            }
            int netId = mWifiManager.addNetwork(config);
            LogUtil.d(TAG, "addNetwork ",netId);
            // On API levels above 27 the second argument of enableNetwork (disableOthers) is true,
            // so other networks are disabled. On older levels it is false.
            if(Build.VERSION.SDK_INT>BUILD_VERSION_27){
                LogUtil.d(TAG, "build api > 27");
                mWifiManager.enableNetwork(netId, true);
            }else{
                mWifiManager.enableNetwork(netId, false);
            }
        }
    }

    private void startScanDeviceCoapForIp(String sn) {
        LogUtil.d(TAG, "startScanDeviceCoapForIp in");
        // The discovery task is created only once and reused. The callback captures the sn passed
        // on the first call.
        if (coapDiscoverManager == null) {
            Context context = mContext.get();
            if (context == null) {
                return;
            }
            coapDiscoverManager = new CoapDiscoverTask(context, new IBaseCallback() {
                @Override
                public void onSuccess(Object body) {
                    LogUtil.d(TAG, "startScanDeviceCoapForIp: onResponse");
                    scanDeviceCoapForIpResponse(body, sn);
                }

                @Override
                public void onFailure(Object body) {

                }

                @Override
                public void onStatus(int statusCode) {

                }
            });
        }
        coapDiscoverManager.startTask();
    }

    private void scanDeviceCoapForIpResponse(Object response, String sn) {
        if (response != null) {
            CoapDiscoverDeviceEntityModel model = null;
            if (response instanceof CoapDiscoverDeviceEntityModel) {
                model = (CoapDiscoverDeviceEntityModel) response;
            }
            AddDeviceInfo scanDeviceInfo = parseCoapEntityToDeviceInfo(model);
            // Continues only when the parsed info has no device id and the device's SN is the
            // expected one. The result is posted through mHandler as message 207, so it is handled
            // on the handler's thread together with the timer messages.
            if (scanDeviceInfo.getDeviceId() == null || scanDeviceInfo.getDeviceId().isEmpty()) {
                // getDeviceTypeName is set only by a complete parse, so a null value here means
                // the CoAP entity lacked device info, SN, manufacturer or type.
                if (scanDeviceInfo.getDeviceTypeName() != null && scanDeviceInfo.getDeviceSn() != null) {
                    LogUtil.s(TAG, "baseurl is " + CommonLibUtil.formatStringByStar(scanDeviceInfo.getBaseUrl()),
                            new Object[]{"SN ",
                                    CommonLibUtil.formatStringByStar(sn),
                                    " info.getDeviceSn() ",
                                    CommonLibUtil.formatStringByStar(scanDeviceInfo.getDeviceSn())});
                    // The full SN from the model is compared with the expected sn, not the
                    // one-character value stored in scanDeviceInfo.
                    if (TextUtils.equals(sn, model.getDevInfo().getSn())) {
                        Message message = Message.obtain();
                        message.what = 207;
                        message.obj = scanDeviceInfo.getBaseUrl();
                        mHandler.sendMessage(message);
                    }
                } else {
                    LogUtil.e(TAG, "info DeviceTypeName or DeviceSn == null");
                }
            } else {
                LogUtil.s(TAG, "startScanDeviceCoapForIp: device has been registered, deviceId is ："
                        , CommonLibUtil.formatStringByStar(scanDeviceInfo.getDeviceId()),
                        ",Scan device info is", scanDeviceInfo);
            }

        } else {
            LogUtil.d(TAG, "startScanDeviceCoap: response is null");
        }
    }


    private class UdpServer implements Runnable {

        /**
         * Replies longer than 256 bytes are cut off, because only the first byte is checked.
         */
        private static final int MAX_LEN = 256;

        DatagramSocket serverSocket = null;

        private volatile boolean exit = false;

        @Override
        public void run() {
            try {
                // Binds port 58780 to listen for the device's reply. A bind failure gives a
                // SocketException, which posts message 3 unless stop was already requested.
                serverSocket = new DatagramSocket(DEFAULT_UDOREV_PORT);
                LogUtil.d(TAG, "UdpServer: new DatagramSocket ");
                serverSocket.setReuseAddress(true);
                while (!exit) {
                    byte[] buffer = new byte[MAX_LEN];
                    DatagramPacket rdp = new DatagramPacket(buffer, buffer.length);
                    serverSocket.receive(rdp);
                    InetAddress address = rdp.getAddress();
                    // The first byte is read as unsigned (0-255) and must equal mIpData[1]. Other
                    // packets are ignored and the loop waits again.
                    int crc = buffer[0] & IP_NUM_255;
                    LogUtil.i(TAG, "UdpServer: Buffer0= ", buffer[0], "crc= ", crc);
                    if (crc != mIpData[1]) {
                        LogUtil.i(TAG, "UdpServer: receivecrc= ", crc, "mIpData[1]= ", mIpData[1]);
                        continue;
                    }

                    String ipClientAddress = "0.0.0.0";
                    if (address != null) {
                        ipClientAddress = address.toString().replaceAll("/", "");
                    }
                    LogUtil.v(TAG, "UdpServer: ipClientAddress is ",
                            CommonLibUtil.formatStringByStar(ipClientAddress));
                    LogUtil.v(TAG, "UdpServer get message: ", CommonLibUtil.formatStringByStar(ipClientAddress));
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = ipClientAddress;
                    mHandler.sendMessage(message);
                    // Only the first matching reply is handled. The loop ends and the socket is
                    // closed in finally.
                    break;
                }
            } catch (SocketException e) {
                LogUtil.e(TAG, "UdpServer.SocketException: " + e.getMessage());
                if (!exit) {
                    mHandler.sendEmptyMessage(3);
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "UdpServer.IOException: " + e.getMessage());
                // Unlike SocketException, any other IOException posts message 3 even after stop
                // was requested.
                mHandler.sendEmptyMessage(3);
            } finally {
                LogUtil.d(TAG, "UdpServer: finally close resource");
                if (serverSocket != null) {
                    serverSocket.disconnect();
                    serverSocket.close();
                }
            }
        }

        public void start() {
            // The runnable reads exit, so resetting it here allows one instance to be started
            // again after a stop.
            mUdpServer.exit = false;
            ThreadPoolUtils.execute(mUdpServer);
        }

        public void stop() {
            mUdpServer.exit = true;
            // Closing the socket makes the blocked receive() throw, which is how the thread leaves
            // the loop. If the socket does not exist yet, only exit is set.
            if (mUdpServer.serverSocket == null) {
                return;
            }
            LogUtil.d(TAG, "mUdpServer: is close ", mUdpServer.serverSocket.isClosed());
            mUdpServer.serverSocket.close();
            LogUtil.e(TAG, "UdpServer: stop() serverSocket closed");
        }
    }

    private class SendMulticastMessage implements Runnable {
        boolean mCastSend = false;
        boolean buCastSend = false;

        private volatile boolean exit = false;


        public void switchType(int type) {
            // Type 0 and any unknown type turn multicast on, and type 1 turns it off. buCastSend
            // is false in every branch.
            if (type == 0) {
                mCastSend = true;
                buCastSend = false;
            } else if (1 == type) {
                mCastSend = false;
                buCastSend = false;
            } else {
                mCastSend = true;
                buCastSend = false;
            }
        }

        @Override
        public void run() {
            MulticastSocket multicastSocket = null;
            try {
                // A creation failure is only logged and the sender continues with a null socket.
                multicastSocket = new MulticastSocket();
                multicastSocket.setSendBufferSize(BUFFER_SIZE_1024);
            } catch (IOException e) {
                LogUtil.e(TAG, "Create 组播socket failed, " + e.getMessage());
            }

            DatagramSocket mDatagramBuSocket = null;
            try {
                mDatagramBuSocket = new DatagramSocket();
                mDatagramBuSocket.setSendBufferSize(BUFFER_SIZE_1024);
            } catch (IOException e) {
                LogUtil.e(TAG, "Create 广播 socket failed, " + e.getMessage());
            }
            int mIpLength = mIpData.length;
            LogUtil.d(TAG, "Send mIpData len ", mIpLength);
            LogUtil.d(TAG, "sendtype ", sendType);
            // Sets the send flags from the task's sendType at startup. Later changes come from
            // MSG_EXPAND_MODE calling switchType directly.
            switchType(sendType);
            sendFrontMsgHandle(multicastSocket,mDatagramBuSocket);

        }

        private void sendFrontMsgHandle(MulticastSocket multicastSocket,DatagramSocket mDatagramBuSocket) {
            // Each round picks speed index 2 when the phone IP matches a hotspot pattern,
            // otherwise index 0. It then runs up to 12 multicast passes. Both sockets are closed
            // only after exit is set.
            while (!exit) {
                // mIpData is read in pairs, so with an odd length the last element is never sent.
                int mCurrentIndex = mIpData.length / NUM_2;
                if (isIphoneHiSSID()) {
                    setMultSpeed(2);
                } else {
                    setMultSpeed(0);
                }
                for (int i = 0; !exit && mCastSend && i < NUM_12; i++) {
                    sendFrontMsg(multicastSocket, NUM_8);
                    // This inner loop does not check exit, so a stop takes effect only after the
                    // current pass of mCurrentIndex packets.
                    for (int j = 0; j < mCurrentIndex; j++) {
                        // Destination j is the prefix plus the pair at 2j and 2j+1, with packet
                        // length j+1. If the prefix were "239.50." and the first pair were 3 and
                        // 7, the first packet would be 1 byte to 239.50.3.7.
                        String ip = mMulticastIp + mIpData[j * 2] + "." + mIpData[j * 2 + 1];
                        sendMultcastMsg(multicastSocket, j + 1, ip);
                    }
                }
                int mBuCurrentIndex = mIpBuData.length;
                if (!isIphoneHiSSID()) {
                    // Broadcast rounds run only when buCastSend is true and the phone IP matches
                    // neither hotspot pattern. Each round sends a preamble, then 4 extra preamble
                    // pairs before every 30th entry of mIpBuData.
                    for (int i = 0; !exit && buCastSend && i < NUM_16; i++) {
                        sendFrontMsg(mDatagramBuSocket, NUM_8);
                        for (int k = 0; !exit &&k < mBuCurrentIndex; k++) {
                            if (k % NUM_30 == 0) {
                                sendFrontMsg(mDatagramBuSocket, NUM_4);
                            }
                            int ipPos = mIpBuData[k];
                            sendBroadcastMsg(mDatagramBuSocket, ipPos);
                        }
                    }
                }
            }
            if (multicastSocket != null) {
                multicastSocket.close();
            }
            if (mDatagramBuSocket != null) {
                mDatagramBuSocket.close();
            }
        }


        public void start() {
            // Resets exit so the same runnable can be started again after pauseTask, since stop
            // only sets the flag and run reads it between sends.
            mSendMulticastMessage.exit = false;
            LogUtil.d(TAG, "start Send multicast Message");
            ThreadPoolUtils.execute(mSendMulticastMessage);
        }

        public void stop() {
            mSendMulticastMessage.exit = true;
        }
    }
}
