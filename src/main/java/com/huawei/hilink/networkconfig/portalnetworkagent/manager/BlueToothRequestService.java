/*
 * Splits a request's text into packets of at most 450 payload chars, prefixes each with a
 * "sequence-part#" header and queues every packet in order on BluetoothBleWriteDataService, whose
 * worker sends them one at a time. It is a single eagerly created instance with no mutable fields,
 * since the builder and buffer are local to each call.
 */
package com.huawei.hilink.networkconfig.portalnetworkagent.manager;

import android.util.Log;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.networkconfig.portalnetworkagent.constant.PortalNetworkConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 发往插件的请求包
 *
 */
public class BlueToothRequestService {
    private static final String TAG = "BlueToothRequestService";

    private static final String BLUETOOTH_DATA_HEADER_SEPARATOR = "#";

    private static final String BLUETOOTH_DATA_SEQUENCE_SEPARATOR = "-";

    private static final String DEFAULT_DECODE_CHARSET = "ISO_8859_1";

    private static BlueToothRequestService sInstance = new BlueToothRequestService();

    /**
     * 获取实例
     *
     * @return data
     */
    public static BlueToothRequestService getInstance() {
        return sInstance;
    }

    /**
     * 增加包头发送，规则如下：
     * 如果当前信息长度大于最大长度(450)，则按最大长度进行分包处理
     * 每个分包按照这样的方式来标识：
     * 序列号-分包序号(从1开始)#+data
     * eg1:100-1#+data
     * eg2:100-2#+data
     * 其中100表示此条报文的序列号
     *
     * @param request 业务请求
     */
    public void sendDataToDevice(Request request) {
        if (request == null) {
            return;
        }
        String portalDataStr = request.getData();
        int maxTransferSize = PortalNetworkConstants.MAX_TRANSFER_SIZE;

        // Ceiling division: 1000 chars give 1000 / 450 = 2 plus 1 for the 100-char remainder, so 3
        // packets; 900 chars give exactly 2.
        int multiPortalPackages = portalDataStr.length() / maxTransferSize;
        multiPortalPackages += portalDataStr.length() % maxTransferSize == 0 ? 0 : 1;
        StringBuilder headerContentBuilder = new StringBuilder();
        // One buffer is reused for every packet; its 480-byte start size leaves 30 bytes beyond a
        // full chunk for the header.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(maxTransferSize + PortalNetworkConstants.MAX_TRANSFER_OTHER_SIZE);
        for (int i = 1; i <= multiPortalPackages; i++) {
            // The header is rebuilt per packet, so with sequence 100 the packets start "100-1#",
            // "100-2#" and so on, parts counting from 1.
            headerContentBuilder.delete(0, headerContentBuilder.length()).append(request.getSequence())
                    .append(BLUETOOTH_DATA_SEQUENCE_SEPARATOR).append(i).append(BLUETOOTH_DATA_HEADER_SEPARATOR);
            byte[] headerContent = headerContentBuilder.toString().getBytes(Charset.forName(DEFAULT_DECODE_CHARSET));
            Log.d(TAG, "sendDataToDevice flag: " + headerContentBuilder.toString());
            try {
                outputStream.write(headerContent);
                // The last packet takes whatever remains, e.g. chars 900 to 1000 in the example
                // above.
                String everyPortalData = portalDataStr.substring((i - 1) * maxTransferSize,
                        (i == multiPortalPackages) ? portalDataStr.length() : i * maxTransferSize);
                outputStream.write(everyPortalData.getBytes(Charset.forName(DEFAULT_DECODE_CHARSET)));
                BluetoothBleWriteDataService.write(outputStream.toByteArray());
                // Clearing after each write keeps the next packet from carrying the previous one's
                // bytes.
                outputStream.reset();
            } catch (IOException e) {
                LogUtil.e(TAG, "sendDataToDevice failed, IOException info: " + e.getMessage());
            }
        }
    }

}
