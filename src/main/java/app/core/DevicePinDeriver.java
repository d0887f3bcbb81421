package app.core;

import com.huawei.hilink.common.util.CommonLibUtil;

/**
 * The PIN a speaker uses for the SPEKE key exchange when the user typed none: the app's preset
 * key (CommonLibUtil.getPsk) as hex text. A preset key of only zero bytes means none is
 * provisioned in this build; the PIN is then empty and the negotiation does not start.
 */
public final class DevicePinDeriver {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DevicePinDeriver() {
    }

    /**
     * The default device PIN, empty when no preset key is provisioned.
     *
     * @return the PIN
     */
    public static String getDefaultDevicePin() {
        byte[] psk = CommonLibUtil.getPsk();
        boolean provisioned = false;
        StringBuilder pin = new StringBuilder(psk.length * 2);
        for (byte value : psk) {
            provisioned |= value != 0;
            pin.append(HEX[(value >> 4) & 0xF]).append(HEX[value & 0xF]);
        }
        return provisioned ? pin.toString() : "";
    }
}
