package app.core;

/**
 * devicesUpgrade util
 */
public class HilinkUtils {
    private static final String logTag = HilinkUtils.class.getSimpleName();

    private HilinkUtils() {

    }

    /**
     * get Crc value of header byte
     *
     * @param headerBody the body need to calculate crc
     * @return the Crc of headerBody
     */
    public static int crc8(byte[] headerBody) {
        // Null input returns 255, the same value as an empty array.
        if (headerBody == null) {
            AppLogger.warnLog(logTag, "hilinkCrc8 buffer is null");
            return 255;
        }
        int length = headerBody.length;
        AppLogger.infoFormatted(logTag, "hilinkCrc8 len is %{public}d", length);
        // CRC-8，初始值0xFF，反射多项式0xB8
        int hilinkCrc8Value = 255;
        for (int i = 0; i < length; i++) {
            hilinkCrc8Value = hilinkCrc8Value ^ (headerBody[i] & 0xFF);
            for (int inLoop = 0; inLoop < 8; inLoop++) {
                if ((hilinkCrc8Value & 1) != 0) {
                    hilinkCrc8Value = (hilinkCrc8Value >> 1)
                            ^ 0xB8;
                } else {
                    hilinkCrc8Value = hilinkCrc8Value >> 1;
                }
            }
        }
        return hilinkCrc8Value;
    }

    /**
     * new block
     *
     * @return block
     */
    public static byte[] newZeroBlock() {
        // Returns a new 16-byte array of zeros on each call.
        return new byte[16];
    }

    /**
     * encode header byte
     *
     * @param retry the retry
     * @param headerFlag the flag of header
     * @return header byte
     */
    public static int encodeHeaderByte(int retry, int headerFlag) {
        // The result packs (headerFlag >> 4) - 1 into bits 5 and up and retry - 1 into the low
        // bits. With retry 1 and headerFlag 0x20 the result is 0x20. Nothing is masked, so retry
        // must be 1..32 to stay out of the flag bits.
        int tmpRetry = retry - 1;
        int tmpHeaderFlag = headerFlag >> 4;
        int tmpH = (tmpHeaderFlag - 1) << 5;
        return (tmpH | tmpRetry);
    }

}
