package app.core;

import com.huawei.usp.UspLog;

import java.util.List;

public final class RtcPacketParser {
    /**
     * Parses little-endian ints that follow a 4-byte total length header.
     *
     * @param bytes the bytes
     * @param list  the list the parsed values are added to
     * @return 0 on success, 1 on error
     */
    public static int parseIntList(byte[] bytes, List<Integer> list) {
        if (bytes == null || bytes.length < 4) {
            UspLog.e("RtcBaseUtil", "bytes length error.");
            return 1;
        }
        // The header is little-endian and counts the whole buffer, including its own 4 bytes.
        int length = (bytes[0] & 255) | ((bytes[1] & 255) << 8) | ((bytes[2] & 255) << 16) | ((bytes[3] & 255) << 24);
        if (length == 0) {
            UspLog.e("RtcBaseUtil", "length is 0.");
            return 1;
        }
        // Stops at the declared length or at the last full 4-byte group, whichever comes first. A
        // trailing partial group is ignored.
        for (int offset = 4; offset < length && offset + 3 < bytes.length; offset += 4) {
            list.add(Integer.valueOf((bytes[offset] & 255) | ((bytes[offset + 1] & 255) << 8)
                    | ((bytes[offset + 2] & 255) << 16) | ((bytes[offset + 3] & 255) << 24)));
        }
        if (list.size() == 0) {
            UspLog.e("RtcBaseUtil", "list is 0.");
            return 1;
        } else if (length == (list.size() + 1) << 2) {
            return 0;
        } else {
            UspLog.e("RtcBaseUtil", new StringBuilder("list size:").append(list.size()).append(" length:").append(length).toString());
            return 1;
        }
    }
}
