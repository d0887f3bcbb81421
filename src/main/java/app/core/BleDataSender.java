/*
 * Sends a string payload with its service type to a device over a GATT write characteristic, and
 * parses and orders response entities. sendData wraps the payload in a PackageSendTask run through
 * TaskExecutor. The task calls assemblePackets, which builds a frame, encrypts it when a cipher is
 * present and, through splitPackets, cuts it into packets with a 7-byte header of at most 160
 * bytes each. The task then writes the packets one by one with a 20 ms pause, and stopSending
 * clears each task's running flag. The static helpers concatAppData, sortByPackageIndex and
 * parseResponse work on BleControlInfoEntity data apart from the send path.
 */
package app.core;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.hilink.networkconfig.entity.BleControlInfoEntity;
import com.huawei.hilink.networkconfig.entity.BleSpekeData;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BleDataSender {
    public static final String TAG = BleDataSender.class.getSimpleName();

    /**
     * Each task started by sendData is kept here so stopSending can clear its running flag;
     * stopSending leaves the entries in the list.
     */
    private List<PackageSendTask> sendTasks = new ArrayList<>(10);

    public HashMap<Integer, List<BleControlInfoEntity>> entitiesByType = new HashMap<>(10);
    private BleGattChannel channel;

    public BleDataSender(BleGattChannel bleGattChannel) {
        this.channel = bleGattChannel;
    }

    /**
     * One send of one BleSpekeData. running is volatile so that a clear made by stopSending on
     * another thread is seen by the loop in run.
     */
    final class PackageSendTask implements Runnable {
        volatile boolean running;
        BleSpekeData data;

        PackageSendTask() {
            this.running = false;
        }

        @Override
        public final void run() {
            // running is checked on entry and before each further write attempt, so clearing it
            // ends a write loop already under way.
            if (this.running && BleDataSender.this.channel != null) {
                // Only the first of the eight random bytes is used, and it is stamped into byte 1
                // of every packet of this send, so all packets of one send share it.
                byte[] randomBytes = new byte[8];
                IvGenerator.getSecureRandom().nextBytes(randomBytes);
                byte random = randomBytes[0];
                List<byte[]> packets = BleDataSender.assemblePackets(this.data, random);
                // An empty list comes back when encryption throws or returns null, and nothing is
                // then written.
                if (packets == null || packets.isEmpty()) {
                    AppLogger.warnLog(BleDataSender.TAG, "assemble package error");
                    return;
                }
                boolean done = true;
                int i = 0;
                boolean isRoll = done;
                // The index advances only when a write is accepted. A rejected packet is retried
                // after the pause, and the loop ends once every packet has been written, when
                // running is cleared, or when the characteristic or service is missing.
                while (isRoll) {
                    BleGattChannel gattChannel = BleDataSender.this.channel;
                    byte[] packet = packets.get(i);
                    boolean writeSuccess;
                    // A packet is written only when it has bytes and both the characteristic and
                    // the service exist. A missing characteristic or service ends the task, while
                    // an empty packet counts as a failed write.
                    if (packet != null && packet.length != 0 && gattChannel.writeCharacteristic != null
                            && gattChannel.bleService != null) {
                        gattChannel.writeCharacteristic.setValue(packet);
                        // API 22 writes without waiting for a response
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                            gattChannel.writeCharacteristic.setWriteType(1);
                        }
                        // The boolean result decides whether the index moves on; false means the
                        // same packet is sent again after the pause.
                        writeSuccess = gattChannel.bleService.writeCharacteristic(gattChannel.writeCharacteristic);
                    } else if (gattChannel.writeCharacteristic == null || gattChannel.bleService == null) {
                        AppLogger.warnLog(BleDataSender.TAG, "gatt channel unavailable");
                        return;
                    } else {
                        writeSuccess = false;
                    }
                    if (writeSuccess) {
                        i++;
                    }
                    // There is a 20 ms pause between attempts, including after a failure. An
                    // interruption is logged and ends the send.
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        AppLogger.errorLog(BleDataSender.TAG, "sleep error");
                        Thread.currentThread().interrupt();
                        return;
                    }
                    isRoll = this.running && i < packets.size();
                }
            }
        }
    }

    public final void sendData(BleSpekeData bleSpekeData) {
        // Rejects a null payload or missing channel, then an empty data string or service type,
        // logging a warning and starting nothing in each case.
        if (bleSpekeData == null || this.channel == null) {
            AppLogger.warnLog(TAG, "bleSpekeData or mBtChannelWrapper is null");
        } else if (TextUtils.isEmpty(bleSpekeData.getData()) || TextUtils.isEmpty(bleSpekeData.getServiceType())) {
            AppLogger.warnLog(TAG, "sendPackage2BleDevice parameters wrong");
        } else {
            PackageSendTask packageSendTask = new PackageSendTask();
            packageSendTask.data = bleSpekeData;
            AppLogger.infoLog(TAG, new Object[]{"start send data"});
            // running is set before the task is submitted because run returns at once when it
            // finds the flag false; set afterwards, the task could skip the whole send.
            packageSendTask.running = true;
            TaskExecutor.execute(packageSendTask);
            this.sendTasks.add(packageSendTask);
        }
    }

    /**
     * Clears running on every task started so far, including tasks that have already finished.
     */
    public final void stopSending() {
        AppLogger.infoLog(TAG, new Object[]{"stop send package"});
        if (this.sendTasks.isEmpty()) {
            AppLogger.warnLog(TAG, "no task");
            return;
        }
        for (PackageSendTask task : this.sendTasks) {
            if (task != null) {
                AppLogger.infoLog(TAG, new Object[]{"stop send data"});
                // Tasks that have not started yet then return without writing, and a running task
                // stops before its next write. removeTask is also asked to drop the task from the
                // executor.
                task.running = false;
                TaskExecutor.removeTask(task);
            }
        }
    }

    /**
     * Builds the frame: byte 0 is 16, byte 1 the service type length, then the service type, a
     * two-byte data length with the low byte first, then the data bytes. For 300 data bytes and a
     * 3-character service type the frame is 3 + 300 + 4 = 307 bytes, and the length bytes are 0x2C
     * and 0x01.
     */
    private static List<byte[]> assemblePackets(BleSpekeData bleSpekeData, byte random) {
        ArrayList arrayList = new ArrayList(10);
        String serviceType = bleSpekeData.getServiceType();
        byte[] originalData;
        // An empty service type gives an empty frame, which without a cipher still becomes one
        // 7-byte packet with no payload.
        if (TextUtils.isEmpty(serviceType)) {
            AppLogger.warnLog(TAG, "serviceType is empty");
            originalData = new byte[0];
        } else {
            byte[] array = bleSpekeData.getData().getBytes(Charset.defaultCharset());
            int appDataLength = array.length + serviceType.length() + 4;
            AppLogger.infoFormatted(TAG, "original data size: %{public}d", Integer.valueOf(appDataLength));
            originalData = new byte[appDataLength];
            originalData[0] = 16;
            originalData[1] = (byte) serviceType.length();
            byte[] serviceTypeBytes = serviceType.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(serviceTypeBytes, 0, originalData, 2, serviceType.length());
            int index = 2 + serviceType.length();

            // Both branches store the length low byte first; the else branch writes 0 as the high
            // byte because the length fits in one byte.
            if (array.length > 0xff) {
                originalData[index++] = (byte) (array.length & 0xff);
                originalData[index++] = (byte) (array.length >> 8);
            } else {
                originalData[index++] = (byte) array.length;
                originalData[index++] = 0;
            }

            System.arraycopy(array, 0, originalData, index, array.length);
            AppLogger.infoFormatted(TAG, "original data bytes size: %{public}d", Integer.valueOf(originalData.length));
        }
        try {
            // With a cipher the whole frame, header included, is replaced by the output of
            // AesGcmUtil.encrypt, and byte 5 of each packet is then 1.
            if (bleSpekeData.getSecurityCipher() != null) {
                AppLogger.infoLog(TAG, new Object[]{"encrypt original data, use speke cipher"});
                originalData = AesGcmUtil.encrypt(originalData, bleSpekeData.getSecurityCipher().bytes);
            }
        } catch (UpgradeException exception) {
            AppLogger.errorLog(TAG, "encrypt data error");
            return arrayList;
        }
        if (originalData == null) {
            AppLogger.warnLog(TAG, "data array is null");
            return arrayList;
        }
        int length = originalData.length;
        AppLogger.infoFormatted(TAG, "need send data size : %{public}d", Integer.valueOf(length));
        // A frame of at most 153 bytes fits with its 7-byte header in 160 bytes and goes as one
        // packet with count 1 and index 0; longer frames are split.
        if (length + 7 > 160) {
            AppLogger.infoLog(TAG, new Object[]{"start split package"});
            arrayList.addAll(splitPackets(random, originalData, bleSpekeData.getSecurityCipher() == null ? false : true));
        } else {
            int cipherFlag = bleSpekeData.getSecurityCipher() != null ? 1 : 0;
            byte[] result = new byte[originalData.length + 7];
            byte[] array = result;
            // Packet header: byte 1 holds the send's random byte, byte 2 the packet count, byte 3
            // the packet index, byte 5 the cipher flag, and bytes 0, 4 and 6 are zero.
            array[0] = 0;
            array[1] = random;
            array[2] = 1;
            array[3] = 0;
            array[4] = 0;
            array[5] = (byte) cipherFlag;
            array[6] = 0;
            System.arraycopy(originalData, 0, result, 7, originalData.length);
            arrayList.add(result);
        }
        return arrayList;
    }

    /**
     * Cuts data into 153-byte chunks, the last taking the remainder, and prefixes each with the
     * same 7-byte header layout. For 400 bytes, 400 / 153 = 2 with remainder 94, so there are 3
     * packets of 160, 160 and 101 bytes.
     */
    private static List<byte[]> splitPackets(byte random, byte[] data, boolean useCipher) {
        int dataLength = data.length;
        int packageCount = dataLength / 153;
        if (dataLength % 153 != 0) {
            packageCount += 1;
        }
        AppLogger.infoFormatted(TAG, "split package size : %{public}d", Integer.valueOf(packageCount));
        List<byte[]> list = new ArrayList(packageCount);
        for (int index = 0; index < packageCount; index++) {
            int dataLen;
            if (index == packageCount - 1) {
                int remaining = dataLength - (index * 153);
                if (remaining < 0) {
                    remaining = 0;
                }
                dataLen = remaining;
            } else {
                dataLen = 153;
            }
            AppLogger.infoFormatted(TAG, "package index : %{public}d, split package size : %{public}d", Integer.valueOf(index), Integer.valueOf(dataLen));
            byte[] result = new byte[dataLen + 7];
            result[0] = 0x00;
            result[1] = random;
            result[2] = (byte) packageCount;
            result[3] = (byte) index;
            result[4] = 0x00;
            result[5] = useCipher ? (byte) 0x01 : (byte) 0x00;
            result[6] = 0x00;
            // The chunk index times 153 is the source offset, so chunks follow each other with no
            // gap or overlap.
            System.arraycopy(data, index * 153, result, 7, dataLen);
            list.add(result);
        }
        return list;
    }

    /**
     * Joins the app data of the entities in list order; a null list gives an empty array, and null
     * entities or null app data are skipped. For app data of 3 bytes, null and 2 bytes the result
     * is 5 bytes, with the 2-byte array at offset 3.
     */
    public static byte[] concatAppData(List<BleControlInfoEntity> bleControlInfoEntityList) {
        if (bleControlInfoEntityList == null) {
            return new byte[0];
        }
        int length = 0;

        //sums up all the lengths of the app data in the list.
        for (BleControlInfoEntity bleControlInfoEntity : bleControlInfoEntityList) {
            if (bleControlInfoEntity != null && bleControlInfoEntity.getAppData() != null) {
                length += bleControlInfoEntity.getAppData().length;
            }
        }

        //create a byte array and copy the app data into it
        byte[] concatenatedData = new byte[length];
        int offset = 0;
        for (BleControlInfoEntity bleControlInfoEntity : bleControlInfoEntityList) {
            if (bleControlInfoEntity == null) {
                continue;
            }
            if (bleControlInfoEntity.getAppData() == null) {
                continue;
            }
            byte[] appData = bleControlInfoEntity.getAppData();
            System.arraycopy(appData, 0, concatenatedData, offset, appData.length);
            offset += appData.length;
        }

        return concatenatedData;
    }

    /**
     * Sorts in place with BleInfoComparator.INSTANCE, so the list must be non-null and modifiable.
     */
    public static void sortByPackageIndex(List<BleControlInfoEntity> list) {
        Collections.sort(list, BleInfoComparator.INSTANCE);
    }

    /**
     * Fills the entity from a response laid out as byte 0 for type and operation, byte 1 for the
     * service length n, n service bytes, a byte at n + 2 stored as the app data length, then app
     * data from n + 4 to the end. Each check returns early, so fields set before it stay set. The
     * app data size comes from the array length, not from the length byte: with n = 3 and 10
     * bytes, appData is bytes 7 to 9.
     */
    public static void parseResponse(BleControlInfoEntity bleControlInfoEntity, byte[] data) {
        if (bleControlInfoEntity == null || data == null) {
            AppLogger.warnLog(TAG, "decrypt data failed");
            return;
        }
        if (data.length < 4) {
            AppLogger.warnLog(TAG, "data length less than four");
            return;
        }
        AppLogger.infoFormatted(TAG, "parsed response app original data length : %{public}d", Integer.valueOf(data.length));

        //decodes app type and app operation data from the first byte
        int typeAndOp = data[0];
        // data[0] is sign-extended, but the mask after the shift keeps only four bits: 0x21 gives
        // type 2 and operation 1, and 0xF3 gives type 15 and operation 3.
        int appType = (typeAndOp >> 4) & 0x0F; //high 4 bits
        int appOperation = typeAndOp & 0x0F; //low 4 bits
        bleControlInfoEntity.setAppDataType(appType);
        bleControlInfoEntity.setAppOperateType(appOperation);

        //interpret the length of the next field
        int serviceLength = data[1] & 0xFF;
        bleControlInfoEntity.setAppServiceLength(serviceLength);

        // The mask on byte 1 allows lengths up to 255; a service length of 200 needs at least 202
        // bytes here.
        if (data.length < serviceLength + 2) {
            AppLogger.warnLog(TAG, "service data length error");
            return;
        }

        //copy bytes based on the service length
        byte[] serviceBytes = new byte[serviceLength];
        System.arraycopy(data, 2, serviceBytes, 0, serviceLength);
        bleControlInfoEntity.setAppService(serviceBytes);

        // At least one byte must follow the service bytes to supply the length byte at n + 2.
        if (data.length <= serviceLength + 2) {
            AppLogger.warnLog(TAG, "service data length error");
            return;
        }
        //reads a byte from the data at an offset so its interpreted as unsigned integer
        int appDataLength = data[serviceLength + 2] & 0xFF;
        bleControlInfoEntity.setAppDataLength(appDataLength);
        // Requiring n + 4 bytes keeps the app data size, data.length - 4 - n, from going negative;
        // exactly n + 4 bytes gives empty app data.
        if (data.length < serviceLength + 4) {
            AppLogger.warnLog(TAG, "service data length error");
            return;
        }
        byte[] appData = new byte[data.length - 4 - serviceLength];
        System.arraycopy(data, serviceLength + 4, appData, 0, appData.length);
        bleControlInfoEntity.setAppData(appData);
    }

    // Orders entities by package index; a null entity compares as equal.
    static int comparePackageIndex(BleControlInfoEntity first, BleControlInfoEntity second) {
        if (first != null && second != null) {
            return first.getPackageIndex() - second.getPackageIndex();
        }
        return 0;
    }
}
