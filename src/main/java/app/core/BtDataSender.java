/*
 * Splits registration and network credentials into three text packets and writes them again and
 * again over a BLE channel. startSend either posts the send message straight to the handler thread
 * when three packets already exist, or runs AssembleTask on TaskExecutor. AssembleTask encrypts
 * the password and registration info, packs them with the SSID into a CRC-checked byte frame, and
 * Base64-encodes it into three "BTDATA-n:" strings. It then posts the send message, and the
 * handler starts SendLoopTask or SendBurstTask on TaskExecutor according to state. The volatile
 * fields are shared by the caller, the handler thread and executor threads, and stop() flags the
 * tasks and drops these references.
 */
package app.core;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.util.Base64Coder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** 蓝牙数据发送对象。 */
public class BtDataSender {
    private static final String TAG = BtDataSender.class.getSimpleName();
    private static final int WHAT_ASSEMBLE_PACKAGE = 1011;
    private static final int WHAT_SEND_DATA = 1010;
    private static final int WHAT_STOP = 1012;
    private static final int MAX_PACKAGE = 3;
    /**
     * Set in the constructor and cleared by stop(). AssembleTask copies it to a local and checks
     * for null because stop() may clear it from another thread.
     */
    private volatile BtTaskHandler handler;
    /**
     * After one successful assembly it holds the three packet strings at indexes 0 to 2. Both send
     * tasks read those indexes directly, so sending must not start before assembly has filled the
     * list.
     */
    private List<String> packages;
    private HandlerThread thread;
    private volatile MulticastInfo config;
    private volatile String regInfo;
    private volatile BleGattChannel channel;
    /**
     * Created lazily on the first loop-mode send and then reused; stop() flags it and clears the
     * reference.
     */
    public volatile SendLoopTask loopTask;
    private volatile SendBurstTask burstTask;
    /**
     * Holds the encrypted registration-info length, set during assembly and added into the frame
     * length.
     */
    private int pwdLength = 0;
    /** 发送方式：0 为多轮发送，1 为循环发送. */
    private int state;

    /**
     * BtDataSender构造.
     *
     * @param info 注册配网信息
     * @param regInfo 注册信息
     * @param bleGattChannel BLE连接信息
     */
    public BtDataSender(@NonNull MulticastInfo info, @NonNull String regInfo,
            @NonNull BleGattChannel bleGattChannel) {
        // Synchronized because AssembleTask adds to it from an executor thread while the send
        // tasks read it from other threads.
        packages = Collections.synchronizedList(new ArrayList<>(MAX_PACKAGE));
        config = info;
        this.regInfo = regInfo;
        channel = bleGattChannel;
        // Loop mode is the default; the handler's WHAT_SEND_DATA branch picks the task from this
        // value.
        this.state = 1;
        // Handler messages run on this dedicated thread; start() must come before getLooper(),
        // which waits until the looper exists.
        thread = new HandlerThread("AssembleSendDataPackage");
        thread.start();
        handler = new BtTaskHandler(this, thread.getLooper());
        AppLogger.infoLog(TAG, "new DeviceBtTask");
    }

    /**
     * Dispatches the three message codes on the sender's HandlerThread: to startSend, to the send
     * task chosen by state, or to stop.
     */
    static final class BtTaskHandler extends WeakHandler<BtDataSender> {
        BtTaskHandler(BtDataSender object, Looper looper) {
            super(object, looper);
        }

        @Override
        public final void onMessage(BtDataSender target, Message msg) {
            if (target == null || msg == null) {
                AppLogger.warnLog(TAG, "DeviceSoftApTaskHandler param error");
                return;
            }

            switch (msg.what) {
                case WHAT_ASSEMBLE_PACKAGE:
                    target.startSend();
                    break;
                case WHAT_SEND_DATA:
                    // State 1 runs the endless loop task and state 0 the 30-round burst task; any
                    // other value sends nothing.
                    switch (target.state) {
                        case 1:
                            if (target.loopTask == null) {
                                target.loopTask = target.new SendLoopTask();
                            }

                            // Cleared before every submit so that a reused task object runs again.
                            target.loopTask.stopped = false;
                            AppLogger.infoLog(TAG, "send package data thread start");
                            TaskExecutor.execute(target.loopTask);
                            break;
                        case 0:
                            if (target.burstTask == null) {
                                target.burstTask = target.new SendBurstTask();
                            }

                            target.burstTask.stopped = false;
                            AppLogger.infoLog(TAG, "start SendDataPackageOne");
                            TaskExecutor.execute(target.burstTask);
                            break;
                        default:
                            break;
                    }
                    break;
                case WHAT_STOP:
                    target.stop();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Skips assembly when all three packets are already present; 1010 is WHAT_SEND_DATA. Otherwise
     * assembly runs on the executor and posts the send message itself when it finishes.
     */
    public final void startSend() {
        if (MAX_PACKAGE == this.packages.size()) {
            AppLogger.infoLog(TAG, "已经组包了直接发送");
            this.handler.sendEmptyMessage(1010);
        } else {
            AppLogger.infoLog(TAG, "还没组包，先去组包");
            TaskExecutor.execute(new AssembleTask());
        }
    }

    /** 停发蓝牙发送数据. */
    public final void stop() {
        if (this.burstTask != null) {
            this.burstTask.stopped = true;
            AppLogger.infoLog(TAG, "send package data thread stop");
        }

        if (this.loopTask != null) {
            this.loopTask.stopped = true;
            AppLogger.errorLog(TAG, "send package data thread stop");
        }

        // Each running task keeps its own copy of the channel, so nulling channel here does not
        // halt it; the stopped flag set above is what ends it after its current step.
        this.burstTask = null;
        this.loopTask = null;
        this.channel = null;
        this.regInfo = null;
        this.handler = null;
        this.config = null;
        // quitSafely lets messages that are already due be handled and then ends the looper. With
        // handler now null, AssembleTask posts nothing afterwards.
        this.thread.quitSafely();
    }

    /** 根据注册信息组包. */
    final class AssembleTask implements Runnable {
        private AssembleTask() {}

        @Override
        public final void run() {
            AppLogger.infoLog(TAG, "AssembleDataPackage enter");
            // Snapshot of config; a null value means stop() has already run, so nothing is packed.
            MulticastInfo info = BtDataSender.this.config;
            if (info == null) return;
            // This block and randomKey together are the key input for both encryptions; the block
            // is wiped once both are done.
            byte[] key = HilinkUtils.newZeroBlock();
            String randomKey = RandomStringUtil.generate();
            byte[] psdbytes =
                    info.psd == null ? null : info.psd.getBytes(StandardCharsets.UTF_8);
            // The plaintext password bytes are wiped right after this encryption.
            byte[] encodedPwd = AesUtil.encryptBytesWithKey(psdbytes, randomKey, key);
            int reginfoLength;
            if (psdbytes != null && psdbytes.length > 0) {
                Arrays.fill(psdbytes, (byte) 0);
            }

            byte[] regBytes = null;
            // With no registration info, reginfoLength is 0 and the frame ends in a single zero
            // byte instead of a length byte followed by ciphertext.
            if (TextUtils.isEmpty(BtDataSender.this.regInfo)) {
                AppLogger.warnLog(TAG, "注册信息为空！");
                reginfoLength = 0;
            } else {
                regBytes =
                        AesUtil.encryptBytesWithKey(
                                BtDataSender.this.regInfo == null
                                        ? null
                                        : BtDataSender.this.regInfo.getBytes(StandardCharsets.UTF_8),
                                randomKey, key);
                reginfoLength = regBytes.length;
            }

            if (key != null && key.length > 0) {
                Arrays.fill(key, (byte) 0);
            }

            // Only the first 16 bytes of the encrypted password feed the white-box step; if the
            // ciphertext is null or shorter than 16 bytes, 16 zero bytes are used instead.
            byte[] blank16NullString = new byte[16];
            if (encodedPwd != null && encodedPwd.length >= 16) {
                System.arraycopy(encodedPwd, 0, blank16NullString, 0, 16);
            }

            // The result must be exactly 16 bytes, or the frame is not built.
            byte[] pwdEncode =
                    CommonUtil.whiteBoxEncrypt(info.encryptMode, blank16NullString, randomKey);
            if (blank16NullString != null && blank16NullString.length > 0) {
                Arrays.fill(blank16NullString, (byte) 0);
            }

            byte[] ssidArray =
                    info.ssid == null ? null : info.ssid.getBytes(StandardCharsets.UTF_8);
            byte[] infoArray =
                    info.deviceSsid == null
                            ? null
                            : info.deviceSsid.getBytes(StandardCharsets.UTF_8);
            // Device SSID, network SSID and encrypted password are all required. Without them only
            // a warning is logged, no packets are added and no send message is posted.
            if (infoArray != null && ssidArray != null && encodedPwd != null) {
                if (pwdEncode != null && pwdEncode.length == 16) {
                    BtDataSender.this.pwdLength = reginfoLength;
                    // Frame size is 3 header bytes, 16 white-box bytes, 1 length header, the SSID,
                    // the encrypted password, then 1 length byte plus the registration ciphertext
                    // (or the single zero byte). Example: SSID 4, password 16 and registration 32
                    // give 4+5+16+16+32 = 73.
                    int bodyLength = ssidArray.length + 5 + 16 + encodedPwd.length + BtDataSender.this.pwdLength;
                    byte[] temp;
                    // Odd sizes get one extra zero byte so the array length is even, so 73 becomes
                    // a 74-byte array. The pad lies outside the CRC range.
                    if ((bodyLength & 1) == 1) {
                        temp = new byte[bodyLength + 1];
                        temp[bodyLength] = 0;
                    } else {
                        temp = new byte[bodyLength];
                    }

                    // Byte 0 is the crc8 of the device SSID bytes; byte 1 is filled last with the
                    // frame CRC.
                    temp[0] = (byte) HilinkUtils.crc8(infoArray);
                    MulticastInfo current = BtDataSender.this.config;
                    int e = 1;
                    byte val;
                    if (current != null) {
                        String[] infoString = current.deviceSsid.split("-");
                        if (infoString.length > 3) {
                            // 仅解析，结果未使用
                            "0".equals(String.valueOf(infoString[3].charAt(0)));
                        }

                        // Maps encryptMode to a nibble: 100 to 1, 101 to 2, 110 to 3, and anything
                        // else or a null config to 1. The nibble goes into the high half of byte
                        // 2, so 110 gives 3<<4 = 48.
                        switch (current.encryptMode) {
                            case 100:
                                e = 1;
                                break;
                            case 110:
                                e = 3;
                                break;
                            case 101:
                                e = 2;
                                break;
                            default:
                                e = 1;
                                break;
                        }
                    }

                    val = (byte) (e << 4);
                    temp[2] = val;
                    int flag = 0;
                    int j = 3;

                    // Copies the 16 white-box bytes into bytes 3 to 18. flag counts the copies
                    // here and is later reused as the CRC register.
                    for (int dataLen = 0; flag < 16; ++dataLen) {
                        temp[j] = pwdEncode[dataLen];
                        ++flag;
                        ++j;
                    }

                    // Byte 19 packs the SSID length and the encrypted password length through
                    // encodeHeaderByte.
                    temp[j++] = (byte) HilinkUtils.encodeHeaderByte(ssidArray.length, encodedPwd.length);

                    for (int dataLen = 0; dataLen < ssidArray.length; ++j) {
                        temp[j] = ssidArray[dataLen];
                        ++dataLen;
                    }

                    for (int dataLen = 0; dataLen < encodedPwd.length; ++j) {
                        temp[j] = encodedPwd[dataLen];
                        ++dataLen;
                    }

                    if (regBytes != null) {
                        // The length byte is the ciphertext length shifted right by 4, that is
                        // divided by 16, so 32 bytes are stored as 2.
                        temp[j++] = (byte) (regBytes.length >> 4);

                        for (int dataLen = 0; dataLen < regBytes.length; ++j) {
                            temp[j] = regBytes[dataLen];
                            ++dataLen;
                        }
                    } else {
                        temp[j] = 0;
                    }

                    int lengthIt = bodyLength;
                    // The register starts at 255, and each byte is folded in lowest bit first:
                    // shift right, then XOR with 184 whenever the dropped bit was 1. The range
                    // ends at bodyLength, so the pad byte is excluded.
                    flag = 255;

                    // CRC8 校验，从第 3 个字节开始
                    for (j = 2; j < lengthIt; ++j) {
                        flag ^= temp[j] & 255;

                        for (int dataLen = 0; dataLen < 8; ++dataLen) {
                            if ((flag & 1) != 0) {
                                flag = flag >> 1 ^ 184;
                            } else {
                                flag >>= 1;
                            }
                        }
                    }

                    temp[1] = (byte) flag;
                    // Buffers holding plaintext or derived bytes are wiped once the frame is
                    // built.
                    if (encodedPwd != null && encodedPwd.length > 0) {
                        Arrays.fill(encodedPwd, (byte) 0);
                    }

                    if (regBytes != null && regBytes.length > 0) {
                        Arrays.fill(regBytes, (byte) 0);
                    }

                    if (pwdEncode != null && pwdEncode.length > 0) {
                        Arrays.fill(pwdEncode, (byte) 0);
                    }

                    if (ssidArray != null && ssidArray.length > 0) {
                        Arrays.fill(ssidArray, (byte) 0);
                    }

                    if (infoArray != null && infoArray.length > 0) {
                        Arrays.fill(infoArray, (byte) 0);
                    }

                    String base64Value = Base64Coder.encode(temp, 1);
                    lengthIt = base64Value.length();
                    // The Base64 text is cut into parts of ceil(L/3), ceil(L/3) and the remainder;
                    // L=100 gives 34, 34 and 32 characters.
                    float mod = (float) (lengthIt % 3);
                    lengthIt /= 3;
                    if (mod != 0.0F) {
                        lengthIt += 1;
                    }

                    String s1 = base64Value.substring(0, lengthIt);
                    int secondPartEnd = lengthIt << 1;
                    String s2 = base64Value.substring(lengthIt, secondPartEnd);
                    String s3 = base64Value.substring(secondPartEnd, base64Value.length());
                    // List index n-1 holds the packet tagged n.
                    BtDataSender.this.packages.add("BTDATA-" + 1 + ":" + s1);
                    BtDataSender.this.packages.add("BTDATA-" + 2 + ":" + s2);
                    BtDataSender.this.packages.add("BTDATA-" + 3 + ":" + s3);
                    // Read once into a local because stop() may null the field concurrently; after
                    // stop, nothing is posted.
                    BtTaskHandler taskHandler = BtDataSender.this.handler;
                    if (taskHandler != null) {
                        taskHandler.sendEmptyMessage(1010);
                    }
                    AppLogger.infoFormatted(TAG, " base64Value size: %{public}d AssembleDataPackage leave", base64Value.length());
                } else {
                    AppLogger.errorLog(TAG, "加密后的数据长度不对");
                }
            } else {
                AppLogger.warnFormatted(TAG, "info=%{public}b ssidArray=%{public}b encodedPwd=%{public}b",
                        infoArray == null, ssidArray == null, encodedPwd == null);
            }
        }
    }

    /** 30次广播发送，一次发送一包. */
    final class SendBurstTask implements Runnable {
        volatile boolean stopped = false;
        private int sendCount = 30;

        @Override
        public final void run() {
            // The channel is copied once at start, so a later stop() that clears the field does
            // not affect this run; only stopped ends it early.
            BleGattChannel bleChannelWrapper = BtDataSender.this.channel;
            // Each of the 30 rounds writes packets 0, 1 and 2, sleeping 400 ms after each, then
            // pauses 800 ms. That is at least 2 s per round and about 60 s in all.
            for (int i = 0; i < this.sendCount; i++) {
                if (this.stopped) break;
                if (bleChannelWrapper != null) {
                    for (int j = 0; j < 3; j++) {
                        if (this.stopped) break;
                        String sData = BtDataSender.this.packages.get(j);
                        boolean ret = bleChannelWrapper.sendData(sData);
                        AppLogger.infoFormatted(TAG, "send %{public}d time and the %{public}d,package size is:%{public}d,isWriteChara:%{public}b", i, j, sData.length(), ret);

                        try {
                            TimeUnit.MILLISECONDS.sleep(400L);
                        } catch (InterruptedException e) {
                            AppLogger.errorLog(TAG, "send InterruptedException");
                        }
                    }

                    try {
                        TimeUnit.MILLISECONDS.sleep(800L);
                        continue;
                    } catch (InterruptedException e) {
                        AppLogger.errorLog(TAG, "send InterruptedException");
                    }
                } else {
                    AppLogger.warnLog(TAG, "mBtChannelWrapper is null.");
                    // The local copy cannot become non-null, so the task ends at once.
                    break;
                }
            }
        }
    }

    /** 根据ID，依次循环发送数据. */
    public final class SendLoopTask implements Runnable {
        public volatile boolean stopped = false;
        /**
         * Index of the next packet, from 0 to 2; it persists across runs of the same task object.
         */
        private int index;

        SendLoopTask() {}

        @Override
        public final void run() {
            // Copied once, so clearing the field in stop() does not end this loop; only stopped
            // does.
            BleGattChannel wrapper = BtDataSender.this.channel;

            while (!this.stopped) {
                if (wrapper != null) {
                    String sData = BtDataSender.this.packages.get(this.index);
                    boolean ret = wrapper.sendData(sData);
                    AppLogger.infoFormatted(
                            TAG,
                            "send the %{public}d packeage size is: %{public}d isWriteCharacteristic:%{public}b",
                            this.index,
                            sData.length(),
                            ret);
                    // Advances only after a successful write, so a failed packet is retried after
                    // the 400 ms pause; the order cycles 0, 1, 2, 0.
                    if (ret) {
                        this.index = (this.index + 1) % 3;
                    }

                    try {
                        TimeUnit.MILLISECONDS.sleep(400L);
                    } catch (InterruptedException e) {
                        AppLogger.errorLog(TAG, "Unit sleep error");
                    }
                } else {
                    AppLogger.warnLog(TAG, "mBtChannelWrapper is null.");
                }
            }
        }
    }
}
