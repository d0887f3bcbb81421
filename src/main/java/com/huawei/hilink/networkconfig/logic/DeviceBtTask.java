/*
 * Assembles a Wi-Fi provisioning frame for a device and writes it over Bluetooth LE in three text
 * chunks. startDeviceBtTask hands assembly to a pool thread. That thread encrypts the password and
 * optional registration message with a fresh key, packs them with the SSID into a CRC-checked byte
 * frame, Base64-encodes it and splits it into three prefixed chunks held in mUnPacketList. It then
 * posts MSG_ASSEMBLE_FINISH to a handler on a private HandlerThread, which starts the sender
 * runnable picked by the strategy. stopDeviceBtTask raises the senders' exit flags, nulls the
 * shared volatile fields they read on each pass, and quits the handler thread.
 */
package com.huawei.hilink.networkconfig.logic;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.core.AesUtil;
import app.core.HilinkUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.Base64Coder;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.GenerateUtil;
import com.huawei.hilink.common.util.StaticHandler;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.hilink.networkconfig.common.MulticastInfo;
import com.huawei.hilink.networkconfig.service.BluetoothLeService;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 通过蓝牙给设备组包数据，然后开始发送数据
 */
public class DeviceBtTask {
    private static final String TAG = "DeviceBtTask";
    /**
     * Message codes handled by DeviceSoftAPTaskHander on the HandlerThread's looper.
     */
    private static final int MSG_ASSEMBLE_FINISH = 1010;
    private static final int MSG_START_ASSEMBLE_DATA = 1011;
    private static final int MSG_STOP_ASSEMBLE_DATA = 1012;
    /**
     * Strategy values: 0 runs SendDataPackageOne for a fixed number of rounds, and 1 runs
     * SendDataPackageTwo until stopped.
     */
    public static final int SEND_PACKET_DATA_LOOPER = 0;
    public static final int SEND_PACKET_DATA_ONLY_ONCE = 1;
    private static final int BYTE_CACHE_LENGTH_16 = 16;
    /**
     * Frame bytes outside the SSID, password and registration data: three lead bytes, 16 key
     * bytes, one length header byte and one registration-length (or zero) byte.
     */
    private static final int TWENTY_ONE = 21;
    private static final int COMPLEMENT_CODE_NUMBER = 255;
    private static final int EIGHT = 8;
    /**
     * XORed into the shifted CRC register whenever the bit shifted out is 1, as in a
     * right-shifting CRC-8.
     */
    private static final int CRC8_POLYNOMIAL = 184;
    private static final int VERSION_DEFAULT = 0;
    private static final int ENCRYPT_LMK_MODE = 1;
    private static final int ENCRYPT_MMK_MODE = 2;
    private static final int ENCRYPT_HMK_MODE = 3;
    private static final int KEY_LENGTH_SIXTEEN = 16;
    private static final int SEND_SUBCONTRACT_COUNT_3 = 3;
    private static final int SEND_SUBCONTRACT_TIME_400_MS = 400;
    private static final int SEND_TIME_800_MS = 800;
    private static final int SEND_COUNT_30 = 30;
    private static final int CRC_START_INDEX_TWO = 2;
    private static final int SUBPACKAGE_NUM_3 = 3;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int REMOVE_FOUR = 4;
    private static final String CENTER_LINE = "-";

    /**
     * Source-only marker on the constructor's strategy parameter, with no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SendPacketData {
    }

    private int mStrategy;
    /**
     * Written by the assembly thread just before assembleData, which reads it to size the frame.
     */
    private int mRegMessageLength = 0;
    private volatile MulticastInfo mMulticastInfo;
    private volatile String mRegMessage;
    private volatile BluetoothLeService mBluetoothLeService;
    private volatile BluetoothGattCharacteristic mWifiCharacteristic;
    private HandlerThread mHandlerThread;
    /**
     * Posts to the HandlerThread created in the constructor. Nulled on stop, so later posts go
     * nowhere.
     */
    private volatile DeviceSoftAPTaskHander mTimerHandler;
    // 本地直接组包保存到集合中，直接取出来进行发送
    private List<String> mUnPacketList = Collections.synchronizedList(new ArrayList<>(SEND_SUBCONTRACT_COUNT_3));
    /**
     * Created lazily on first send and reused. Both are nulled on stop.
     */
    private volatile SendDataPackageOne mSendDataPackageThreadOne;
    private volatile SendDataPackageTwo mSendDataPackageThreadTwo;

    /**
     * 构造方法
     *
     * @param multicastInfo 热点信息
     * @param regMessage 注册信息
     * @param bluetoothLeService 蓝牙服务
     * @param wifiCharacteristic 蓝牙UUID Characteristic
     * @param strategy 策略（0：循环发送30轮，1：轮询发送直到停止）
     */
    public DeviceBtTask(
            MulticastInfo multicastInfo, String regMessage, BluetoothLeService bluetoothLeService,
            BluetoothGattCharacteristic wifiCharacteristic, @SendPacketData int strategy) {
        this.mMulticastInfo = multicastInfo;
        this.mRegMessage = regMessage;
        this.mBluetoothLeService = bluetoothLeService;
        this.mWifiCharacteristic = wifiCharacteristic;
        this.mStrategy = strategy;
        // The handler needs a running looper, so the thread is started before the handler is built
        // on getLooper().
        mHandlerThread = new HandlerThread("AssembleSendDataPackage");
        mHandlerThread.start();
        mTimerHandler = new DeviceSoftAPTaskHander(this, mHandlerThread.getLooper());
        LogUtil.d(TAG, "new DeviceBtTask");
    }

    /**
     * 开始组包，发送数据
     */
    public void startDeviceBtTask() {
        // Chunks are appended only after a full assembly, so three entries mean this task was
        // already assembled and sending can begin without encrypting again.
        if (SEND_SUBCONTRACT_COUNT_3 == mUnPacketList.size()) {
            LogUtil.d(TAG, "已经组包了直接发送");
            mTimerHandler.sendEmptyMessage(MSG_ASSEMBLE_FINISH);
            return;
        }
        LogUtil.d(TAG, "还没组包，先去组包");
        // Encryption and packing run off the handler thread. Completion comes back as
        // MSG_ASSEMBLE_FINISH.
        ThreadPoolUtils.execute(new AssembleDataPackage());
    }

    /**
     * 停止发送数据
     */
    public void stopDeviceBtTask() {
        stopPackageData();
    }

    /**
     * 发送组好包的数据
     */
    private void sendPackageData() {
        // Runs on the handler thread. Any strategy other than 0 or 1 sends nothing.
        switch (mStrategy) {
            case SEND_PACKET_DATA_LOOPER:
                if (mSendDataPackageThreadOne == null) {
                    mSendDataPackageThreadOne = new SendDataPackageOne(SEND_COUNT_30);
                }
                mSendDataPackageThreadOne.start();
                break;
            case SEND_PACKET_DATA_ONLY_ONCE:
                if (mSendDataPackageThreadTwo == null) {
                    mSendDataPackageThreadTwo = new SendDataPackageTwo();
                }
                mSendDataPackageThreadTwo.start();
                break;
            default:
                break;
        }
    }

    /**
     * 停止发送
     */
    private void stopPackageData() {
        // Only sets exit flags. A sender finishes its current write and sleep before it sees the
        // flag.
        if (mSendDataPackageThreadOne != null) {
            mSendDataPackageThreadOne.stop();
        }
        if (mSendDataPackageThreadTwo != null) {
            mSendDataPackageThreadTwo.stop();
        }
        // The senders copy the service and characteristic into locals each pass, so clearing these
        // makes a pass that sees null skip its writes.
        mSendDataPackageThreadOne = null;
        mSendDataPackageThreadTwo = null;
        mWifiCharacteristic = null;
        mBluetoothLeService = null;
        mRegMessage = null;
        mTimerHandler = null;
        mMulticastInfo = null;
        // quitSafely lets messages already due run before the looper ends.
        mHandlerThread.quitSafely();
    }

    /**
     * Sends all three chunks per round, with 400 ms between chunks and 800 ms after each round.
     * For 30 rounds that is about 30 × (3 × 400 + 800) ms = 60 s plus write time.
     */
    private class SendDataPackageOne implements Runnable {
        private volatile boolean exit = false;
        private int count;

        /**
         * 构造方法
         *
         * @param count 发送轮数
         */
        SendDataPackageOne(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            // A round skipped for a missing service or characteristic still counts toward count.
            for (int i = 0; i < count && !exit; i++) {
                BluetoothLeService bluetoothLeService = mBluetoothLeService;
                BluetoothGattCharacteristic wifiCharacteristic = mWifiCharacteristic;
                if (bluetoothLeService == null || wifiCharacteristic == null) {
                    LogUtil.d(TAG, "mBluetoothLeService or mWifiCharacteristic is null.");
                    continue;
                }
                // Chunk order is fixed at 1, 2, 3, matching the BTDATA-n prefixes set by unPacket.
                for (int j = 0; j < SEND_SUBCONTRACT_COUNT_3 && !exit; j++) {
                    String strValue = mUnPacketList.get(j);
                    wifiCharacteristic.setValue(strValue);
                    boolean isSendSucceed = bluetoothLeService.writeCharacteristic(wifiCharacteristic);
                    LogUtil.d(TAG, "发送第" + i + "次  第" + j + "个分包  value size: " +
                            strValue.length() + " isWriteCharacteristic:" + isSendSucceed);
                    try {
                        // An interrupt is only logged. The loop goes on and stops only through
                        // exit or count.
                        TimeUnit.MILLISECONDS.sleep(SEND_SUBCONTRACT_TIME_400_MS);
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(SEND_TIME_800_MS);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }

        /**
         * 开始执行
         */
        public void start() {
            // Clears exit so an instance stopped before can be started again.
            exit = false;
            LogUtil.d(TAG, "start SendDataPackageOne");
            ThreadPoolUtils.execute(mSendDataPackageThreadOne);
        }

        /**
         * 执行完后关闭该线程
         */
        public void stop() {
            LogUtil.e(TAG, "send package data thread stop");
            exit = true;
        }
    }

    /**
     * Writes one chunk every 400 ms until stopped and cycles through the three chunks. The index
     * moves on only after a successful write, so a failed chunk is retried on the next pass.
     */
    private class SendDataPackageTwo implements Runnable {
        private volatile boolean exit = false;
        private int packetIndex;

        SendDataPackageTwo() {
        }

        @Override
        public void run() {
            while (!exit) {
                BluetoothLeService bluetoothLeService = mBluetoothLeService;
                BluetoothGattCharacteristic wifiCharacteristic = mWifiCharacteristic;
                if (bluetoothLeService == null || wifiCharacteristic == null) {
                    LogUtil.d(TAG, "mBluetoothLeService or mWifiCharacteristic is null.");
                    continue;
                }
                String strValue = mUnPacketList.get(packetIndex);
                wifiCharacteristic.setValue(strValue);
                // No-response writes do not wait for a device acknowledgement. The write type is
                // set again on each pass before writing.
                wifiCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                boolean isSendSucceed = bluetoothLeService.writeCharacteristic(wifiCharacteristic);
                LogUtil.d(TAG, "发送第 第" + packetIndex + "个分包  value size: " + strValue.length() + " isWriteCharacteristic:"
                        + isSendSucceed);
                if (isSendSucceed) {
                    // Wraps 0, 1, 2, 0… so the chunks repeat in order without end.
                    packetIndex = ((packetIndex + 1) % SUBPACKAGE_NUM_3);
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(SEND_SUBCONTRACT_TIME_400_MS);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }

        /**
         * 开始执行
         */
        public void start() {
            exit = false;
            LogUtil.d(TAG, "send package data thread start");
            ThreadPoolUtils.execute(mSendDataPackageThreadTwo);
        }

        /**
         * 执行完后关闭该线程
         */
        public void stop() {
            LogUtil.e(TAG, "send package data thread stop");
            exit = true;
        }
    }

    /**
     * Snapshots the shared fields once at the start, so a stop that runs mid-assembly does not
     * change the values used here.
     */
    private class AssembleDataPackage implements Runnable {
        private MulticastInfo multicastInfo;

        @Override
        public void run() {
            LogUtil.d(TAG, "AssembleDataPackage enter");
            multicastInfo = mMulticastInfo;
            String regMessageStr = mRegMessage;
            DeviceSoftAPTaskHander timerHandler = mTimerHandler;
            // A null info or handler means stop already ran, so nothing is assembled or posted.
            if (multicastInfo == null || timerHandler == null) {
                LogUtil.e(TAG, "task already stopped");
                return;
            }
            byte[] ivParameter = HilinkUtils.newZeroBlock();
            // A new key is made on each assembly. The password and registration message are
            // encrypted with the same key and IV.
            String key = GenerateUtil.generateKey();
            byte[] ssidArray;
            byte[] pwdArray = getUtf8Array(multicastInfo.getPsd());
            byte[] encodedPwd = AesUtil.encryptBytesWithKey(pwdArray, key, ivParameter);
            byte[] regMessage;
            int regMessageLen;
            // An empty or null registration message leaves regMessageLen at 0, and assembleData
            // then writes a single 0x00 in its place.
            if (TextUtils.isEmpty(regMessageStr)) {
                LogUtil.d(TAG, "注册信息为空！");
                regMessage = null;
                regMessageLen = 0;
            } else {
                regMessage = AesUtil.encryptBytesWithKey(getUtf8Array(regMessageStr), key, ivParameter);
                regMessageLen = regMessage.length;
            }
            // The key material is the first 16 bytes of the encrypted password. It stays all zero
            // when that output is shorter than 16 bytes.
            byte[] tmpKeyArray = creatEncodedKeyIv(encodedPwd);
            // The protected key uses the device's encrypt mode and must come back exactly 16 bytes
            // long, because assembleData copies exactly 16 bytes from it.
            byte[] encodeKeyIv = CommonLibUtil.whiteBoxEncrypt(multicastInfo.getEncryptMode(), tmpKeyArray, key);
            ssidArray = getUtf8Array(multicastInfo.getSsid());
            String deviceSsid = multicastInfo.getDeviceSsid();
            byte[] info = getUtf8Array(deviceSsid);
            if (info == null || ssidArray == null || encodedPwd == null) {
                LogUtil.e(TAG, "info = " + (info == null) + " ssidArray = " + (ssidArray == null) +
                        " encodedPwd = " + (encodedPwd == null));
                return;
            }
            if (encodeKeyIv == null || encodeKeyIv.length != KEY_LENGTH_SIXTEEN) {
                LogUtil.e(TAG, "加密后的数据长度不对");
                return;
            }
            // Must be set before assembleData, since the frame length sum includes it.
            mRegMessageLength = regMessageLen;
            byte[] bData = assembleData(encodedPwd, regMessage, encodeKeyIv, ssidArray, info);
            // Wipes the plaintext password bytes once they have been encrypted into the frame.
            clearPwByteData(pwdArray);
            String base64Data = Base64Coder.encode(bData, 1);
            LogUtil.d(TAG, " base64Value size: " + base64Data.length());
            // The chunks are appended to mUnPacketList before the finish message is posted, so the
            // senders find all three when they start.
            unPacket(base64Data, SEND_SUBCONTRACT_COUNT_3);
            timerHandler.sendEmptyMessage(MSG_ASSEMBLE_FINISH);
            LogUtil.d(TAG, "AssembleDataPackage leave");
        }

        /**
         * 填入数据
         *
         * @param encodedPwd 密码
         * @param regMessage 注册信息
         * @param encodedKey keyIv
         * @param ssidArray ssid
         * @param info 设备名称
         * @return 组装好的数据
         */
        private byte[] assembleData(
                byte[] encodedPwd, byte[] regMessage, byte[] encodedKey, byte[] ssidArray, byte[] info) {
            byte[] bData;
            int nextData = 0;
            // Worked example: SSID 4 bytes, password 16 bytes, no registration gives sum = 4 + 21
            // + 16 + 0 = 41.
            int sum = ssidArray.length + TWENTY_ONE + encodedPwd.length
                    + mRegMessageLength;
            // An odd sum gets one trailing 0x00 pad byte. For sum 41 the array is 42 bytes and
            // index 41 is the pad. The CRC below does not cover the pad byte.
            if ((sum & 0x01) == 1) {
                bData = new byte[sum + 1];
                bData[sum] = 0x00;
            } else {
                bData = new byte[sum];
            }
            // Byte 0 is a CRC of the device SSID bytes, byte 1 is filled in last with the frame
            // CRC, and byte 2 is the version/mode byte.
            bData[0] = (byte) (HilinkUtils.crc8(info) & COMPLEMENT_CODE_NUMBER);
            bData[2] = getVersionMode(multicastInfo);
            // The key takes indices 3..18. nextData counts bytes written after the three lead
            // bytes, so nextData + THREE is the absolute index.
            for (int k = 0; k < BYTE_CACHE_LENGTH_16; k++, nextData++) {
                bData[nextData + THREE] = encodedKey[k];
            }
            // Index 19 is a header derived from the SSID and password lengths. The SSID follows
            // from 20 and the password after it: in the example, 20..23 and 24..39.
            bData[nextData + THREE] = (byte) (HilinkUtils.encodeHeaderByte(
                    ssidArray.length, encodedPwd.length) & COMPLEMENT_CODE_NUMBER);
            nextData += 1;
            for (int p = 0; p < ssidArray.length; p++, nextData++) {
                bData[nextData + THREE] = ssidArray[p];
            }
            for (int h = 0; h < encodedPwd.length; h++, nextData++) {
                bData[nextData + THREE] = encodedPwd[h];
            }
            if (regMessage != null) {
                // Registration length is stored as length >> 4 (48 bytes gives 3), followed by the
                // encrypted bytes.
                bData[nextData + THREE] = (byte) ((regMessage.length >> REMOVE_FOUR) & COMPLEMENT_CODE_NUMBER);
                nextData += 1;
                for (int o = 0; o < regMessage.length; o++, nextData++) {
                    bData[nextData + THREE] = regMessage[o];
                }
            } else {
                // With no registration message, a zero length byte fills the last slot inside sum,
                // at index 40 in the example.
                bData[nextData + THREE] = 0x00;
            }
            // CRC over indices 2 to sum − 1, which covers mode, key, header and payload but not
            // bytes 0–1 or the pad.
            bData[1] = hilinkCrc8Sub(bData, CRC_START_INDEX_TWO, sum);
            return bData;
        }
    }

    /**
     * UTF-8 is a charset every Java platform must support, so null comes back only for null input.
     */
    private byte[] getUtf8Array(String data) {
        if (data != null) {
            try {
                return data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.d(TAG, "UnsupportedEncodingException e:", e.getMessage());
            }
        }
        return null;
    }

    private void clearPwByteData(byte[] pwByteData) {
        if (pwByteData != null && pwByteData.length > 0) {
            Arrays.fill(pwByteData, (byte) 0x00);
        }
    }

    /**
     * Splits into count-way ceiling-sized pieces, though exactly three pieces are built whatever
     * count is. Example: length 100 gives each = 34 and pieces [0,34), [34,68), [68,100), the last
     * being 32 characters.
     */
    private void unPacket(String base64Data, int count) {
        int len = base64Data.length();
        float remainder = len % count;
        int each = len / count;
        if (remainder != 0) {
            each++;
        }
        String value1 = base64Data.substring(0, each);
        String value2 = base64Data.substring(each, each * TWO);
        String value3 = base64Data.substring(each * TWO, len);
        // Appended, not replaced: startDeviceBtTask relies on the list size reaching three to skip
        // reassembly.
        mUnPacketList.add("BTDATA-1:" + value1);
        mUnPacketList.add("BTDATA-2:" + value2);
        mUnPacketList.add("BTDATA-3:" + value3);
    }

    private byte[] creatEncodedKeyIv(byte[] encodedPwd) {
        byte[] tmpKeyArray = new byte[BYTE_CACHE_LENGTH_16];
        if (encodedPwd != null && encodedPwd.length >= BYTE_CACHE_LENGTH_16) {
            System.arraycopy(encodedPwd, 0, tmpKeyArray, 0, BYTE_CACHE_LENGTH_16);
        }
        return tmpKeyArray;
    }

    /**
     * High nibble is the major mode: 1 by default, 2 for encrypt mode 101, 3 for 110. The low
     * nibble is VERSION_DEFAULT. Mode 101 gives 0x20.
     */
    private byte getVersionMode(MulticastInfo multicastInfo) {
        byte versionMajor = ENCRYPT_LMK_MODE;
        String[] deviceSsidSuffix = multicastInfo.getDeviceSsid().split(CENTER_LINE);
        if (deviceSsidSuffix.length > THREE) {
            String suffix = deviceSsidSuffix[THREE];
            "0".equals(String.valueOf(suffix.charAt(0)));
        }
        switch (multicastInfo.getEncryptMode()) {
            case 101:
                versionMajor = ENCRYPT_MMK_MODE;
                break;
            case 110:
                versionMajor = ENCRYPT_HMK_MODE;
                break;
            default:
                break;
        }

        return (byte) ((byte) (versionMajor << REMOVE_FOUR) | (byte) VERSION_DEFAULT);
    }

    private byte hilinkCrc8Sub(byte[] input, int start, int end) {
        // Register starts at 0xFF and takes each byte into its low bits, then shifts right eight
        // times. No final XOR is applied.
        int crc8 = COMPLEMENT_CODE_NUMBER;
        for (int i = start; i < end; i++) {
            crc8 ^= (input[i] & COMPLEMENT_CODE_NUMBER);
            for (int j = 0; j < EIGHT; j++) {
                boolean mix = (crc8 & 0x01) != 0;
                crc8 = crc8 >> 1;
                if (mix) {
                    crc8 ^= CRC8_POLYNOMIAL;
                }
            }
        }
        return (byte) (crc8 & COMPLEMENT_CODE_NUMBER);
    }

    /**
     * Runs on the HandlerThread's looper and hands messages to the held DeviceBtTask, so
     * sendPackageData always runs on that thread.
     */
    private static final class DeviceSoftAPTaskHander extends StaticHandler<DeviceBtTask> {
        /**
         * 构造方法
         *
         * @param clazz 持有DeviceBtTask对象
         * @param looper 持有生成的新的线程looper
         */
        DeviceSoftAPTaskHander(DeviceBtTask clazz, Looper looper) {
            super(clazz, looper);
        }

        @Override
        public void handleMessage(DeviceBtTask task, Message msg) {
            // MSG_START_ASSEMBLE_DATA and MSG_STOP_ASSEMBLE_DATA map to the public start and stop
            // entry points. Unknown codes are ignored.
            switch (msg.what) {
                case MSG_ASSEMBLE_FINISH:
                    task.sendPackageData();
                    break;
                case MSG_START_ASSEMBLE_DATA:
                    task.startDeviceBtTask();
                    break;
                case MSG_STOP_ASSEMBLE_DATA:
                    task.stopDeviceBtTask();
                    break;
                default:
                    break;
            }
        }
    }
}
